/*
 * Runs a conversation as a stream of nodes. getNextNodes emits the current node and then,
 * depending on the node's kind, does one of four things. It waits for a node pushed through
 * emitNextNode, syncs and uploads at a conversation break before continuing, moves on past empty
 * nodes, or ends the conversation. Every stream waits for the first true value from readySubject
 * before emitting. Moving to a node sets needsPathPost, and postPathIfPending turns that into one
 * background job that posts the conversation path.
 */
package com.fenmero.meadowlark2.controller;

import com.amazonaws.regions.Regions;
import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.job.PostConversationPathJob;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.data.AppAnalyticsEvent;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.mixed.MaybeFlatMapObservable;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.AsyncSubject;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.util.StringHelpers;

import org.apache.commons.lang3.StringUtils;

import app.bluetooth.callbacks.ConversationSessionFunction;
import app.bluetooth.callbacks.MaybeFlattenTransformer;
import app.bluetooth.callbacks.DebounceTransformer;
import app.bluetooth.callbacks.ObservablePairMerger;
import app.bluetooth.callbacks.ConversationUploadFunction;
import app.bluetooth.callbacks.ConversationLoadConsumer;
import app.bluetooth.callbacks.ConversationNodeFunction2;
import app.bluetooth.callbacks.ListFirstSelector;

import timber.log.Timber;

public class ConversationController {
  /**
   * Starts true, so streams are not held back unless false is pushed.
   */
  public final Subject<Boolean> readySubject = BehaviorSubject.createDefault(true);
  public Conversation conversation;
  /**
   * Set only while the current node waits for a following node; emitNextNode completes the subject
   * and clears this field.
   */
  public Subject<Conversation.Node> nodeSubject;
  public String pendingTag;
  public boolean needsPathPost;
  public Integer pendingIndex;

  public final Observable<Conversation.Node> getEndOfConvoObservable() {
    postPathIfPending();

    if (UserUtils.isFullyLoggedIn()) {
      // Only fully logged-in users get a closing button node; for everyone else the stream simply
      // completes.
      return new ObservableJust<>(new Conversation.Node(1, null, new Input.EndOfConvoButton()));
    }

    return (Observable<Conversation.Node>) (Observable) ObservableEmpty.INSTANCE;
  }

  public final void logAnalytics(Conversation.Node node) {
    for (String tag : node.getAnalyticsTags()) {
      List<String> tagArray = Arrays.asList(tag.split("_"));
      String eventName = LarkApplication.instance
              .getResources().getString(R.string.analytics_chat_with_tag_shown);
      AppAnalyticsEvent event = new AppAnalyticsEvent(
              node.getText(), tag, LarkApplication.getCurrentActivity(), eventName);
      ActivityUtils.logEvent(eventName, event);
      // A tag like "segment_plan_started" is tracked as "plan started"; a bare "segment" has one
      // part and falls through to plain tracking.
      if (tagArray.size() > 1 && tagArray.get(0).equals("segment")) {
        // Segment tags set an attribute named by the parts after "segment".
        ActivityUtils.trackEvent(StringUtils.join(tagArray.subList(1, tagArray.size()), " "), ActivityUtils.eventProperties(false));
        continue;
      }
      if ("IAP_pilotIntroConvo".equals(tag)) {
        int program = UserUtils.getServerPreferences().getInt("program_id", 0);
        // Only for program_id 13 is the analytics user updated and a named event tracked; any
        // other program, or a missing id read as 0, tracks the tag itself.
        if (program == 13) {
          ActivityUtils.updateAnalyticsUser();
          ActivityUtils.trackEvent("Activated Solera DPP", ActivityUtils.eventProperties(true));
          continue;
        }
      }
      ActivityUtils.trackEvent(tag, null);
    }
  }

  public void postPathIfPending() {
    if (needsPathPost) {
      // Cleared before queueing the job, so repeated calls post once per change to the path.
      needsPathPost = false;
      LarkApplication.instance.jobManager.addJobInBackground(new PostConversationPathJob(conversation.getPath()));

      if(GeneralUtils.reportNodeSpeed()) {
        GeneralUtils.resetTimeTracking();
      }
    }
  }

  public void emitNextNode(Conversation.Node node) {
    if (nodeSubject != null) {
      if (node.hasChildren()) {
        // Only the first child is passed on. A node with no children completes the subject with no
        // value, so the waiting stream ends without choosing a next node.
        Conversation.Node nextNode = node.getChildren().get(0);
        nodeSubject.onNext(nextNode);
      }
      Subject<Conversation.Node> subject = nodeSubject;
      // Cleared before onComplete, so a call made during completion finds no subject and does
      // nothing.
      nodeSubject = null;
      subject.onComplete();
    }
  }

  public final Observable<Conversation.Node> getNextNodes() {
    Conversation.Node currentNode = conversation.getCurrentNode();
    Observable<Conversation.Node> s1 = Observable.just(currentNode);
    logAnalytics(currentNode);

    Observable<Conversation.Node> s2;
    if (currentNode.needsInput() || currentNode.isBlockingCommand()) {
      // Wait for the next node to be emitted, e.g. after user input.
      nodeSubject = AsyncSubject.create();
      Maybe maybe = nodeSubject.subscribeOn(Schedulers.io())
              .firstElement()
              .compose(MaybeFlattenTransformer.INSTANCE);
      Function<Conversation.Node, Observable<Conversation.Node>> next = this::chooseNextNodes;
      Objects.requireNonNull(maybe);
      s2 = new MaybeFlatMapObservable<>(maybe, next);
    } else if (currentNode.isConversationBreak()) {
        boolean isSync = currentNode.isSyncData();

        if(GeneralUtils.reportNodeSpeed()) {
          GeneralUtils.resetTimeTracking();
          GeneralUtils.startTimeTracking();
        }

        final Regions awsRegion = UserUtils.awsRegion;

        Single syncSource;
        if (isSync) {
          syncSource = ActivityUtils.syncData(LarkApplication.instance);
        } else {
          syncSource = Single.just(Collections.emptyList());
        }

        // Completes into a Single holding a fresh Object, which serves only as the signal to zip
        // with.
        Single waitForSignal =
                UserUtils.listenForCompletion()
                        .toSingle(Object::new);

        // Waits for both the sync result and the completion signal, uploads, passes the result
        // through ConversationLoadConsumer with isSync, and continues from the nodes
        // ConversationNodeFunction2 yields.
        s2 = Single.zipArray(Functions.toFunction(ListFirstSelector.instance), syncSource, waitForSignal)
                .flatMap(new ConversationUploadFunction(this))
                .doOnSuccess(new ConversationLoadConsumer(this, isSync))
                .flatMapObservable(new ConversationNodeFunction2(this));

      } else if (currentNode.hasChildren()
            && skipEmptyNodes(currentNode.getChildren().get(0))) {
      // skipEmptyNodes in the condition above has already moved the conversation, so
      // getCurrentNode here returns the first non-empty node after the skipped ones.
      s2 = Observable
              .just(this.conversation.getCurrentNode())
              .compose(new DebounceTransformer(this, currentNode))
              .flatMap(new ConversationSessionFunction(this), false, Integer.MAX_VALUE);
    } else {
      // Reached when there are no children, or when the chain of empty nodes ends without reaching
      // a non-empty one.
      s2 = this.getEndOfConvoObservable();
    }

    // Nothing is emitted until readySubject holds true; only the first such value is used, so
    // later changes do not restart the stream.
    Maybe<Boolean> s3 = this.readySubject.filter(Boolean::booleanValue).firstElement();
    ObservablePairMerger merger = new ObservablePairMerger(s1, s2);
    Observable<Conversation.Node> observable = new MaybeFlatMapObservable(s3, merger);

    return observable;
  }

  public final Observable<Conversation.Node> chooseNextNodes(Conversation.Node pendingNode) {
    Observable<Conversation.Node> toPick;
    // Moves the conversation to the chosen node; the stream continues into getNextNodes only if a
    // non-empty node is reached.
    if (skipEmptyNodes(pendingNode)) {
      toPick = getNextNodes();
    } else {
      toPick = this.getEndOfConvoObservable();
    }
    return toPick;
  }

  public void setUserInput(String userInput) {
    Timber.d(StringHelpers.concatStrings("User Input being set ", userInput));
    // Stored on the current path, so it goes out with the next path post.
    conversation.getPath().setInput(userInput);
  }

  public final boolean skipEmptyNodes(Conversation.Node node) {
    // Moves the conversation to the node, then past any empty nodes along the first children.
    this.conversation.moveToNode(node);
    needsPathPost = true;
    boolean worked = true;

    // Example: empty A leads to empty B and then non-empty C, which leaves the conversation on C
    // and returns true; if B had no children, it would stop on B and return false. Each empty node
    // passed is logged for analytics.
    while (node.isEmpty()) {
      logAnalytics(node);
      if (node.hasChildren()) {
        node = node.getChildren().get(0);
        this.conversation.moveToNode(node);
        this.needsPathPost = true;
      } else {
        worked = false;
        break;
      }
    }

    return worked;
  }
}
