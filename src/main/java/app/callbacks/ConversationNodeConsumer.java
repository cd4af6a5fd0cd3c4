/*
 * Processes each conversation node as it arrives and first runs the node's command on the
 * fragment. When the node asks for input or ends the conversation, it pads the options panel, adds
 * the time since GeneralUtils.startTimeMillis to the running total, and schedules the options to
 * render 375 ms later on the main thread. Nodes with text or an attachment are then added to the
 * chat adapter.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.completable.CompletableTimer;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public final class ConversationNodeConsumer implements Consumer {
    public final ConversationFragment fragment;

    public ConversationNodeConsumer(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public final void accept(Object obj) {
        Conversation.Node node = (Conversation.Node) obj;
        Objects.requireNonNull(fragment);
        fragment.handleCommand(node.getCommand(), node);
        // True only when the node's input is an end-of-conversation button; a null input counts as
        // false.
        boolean isEndOfConversation = (node.getInput() == null || !(node.getInput() instanceof Input.EndOfConvoButton)) ? false : true;
        if (node.needsInput() || isEndOfConversation) {
            int activityMargin = fragment.getActivityMargin();
            fragment.options.setPadding(activityMargin, activityMargin, fragment.optionsEndPadding, activityMargin);
            Timber.d("end tracking time", new Object[0]);
            // Adds the interval since the start mark to the shared total; for example, a start of
            // 10,000 and a current time of 12,500 add 2,500 ms.
            GeneralUtils.totalTimeMillis += System.currentTimeMillis() - GeneralUtils.startTimeMillis;
            TimeUnit unit = TimeUnit.MILLISECONDS;
            Scheduler scheduler = Schedulers.computation();
            Objects.requireNonNull(unit, "unit is null");
            Objects.requireNonNull(scheduler, "scheduler is null");
            // After 375 ms, ConversationOptionsRenderer runs on the main thread; binding to DESTROY_VIEW drops
            // it if the view goes first, and errors go to onError.
            new CompletableTimer(375, unit, scheduler).compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ConversationOptionsRenderer(fragment, node, isEndOfConversation), throwable -> fragment.onError(throwable));
        }
        if (node.hasText() || node.hasAttachment()) {
            // The second argument is true when the node needs no input.
            fragment.adapter.addNode(node, !node.needsInput());
        }
    }
}
