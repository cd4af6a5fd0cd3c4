/*
 * For a fully logged-in user, pending stored commands go to handleCommands and no conversation
 * starts. Otherwise a group is chosen from the source or the activity's startupGroup, and any
 * stream still running in the shared conversation fragment is cancelled. A new stream then zips
 * events-to-sync, session validation and the UserUtils completion signal, fetches the conversation
 * on the io scheduler, and delivers its nodes on the main thread. The Disposable is stored on the
 * fragment so the next run can cancel it.
 */
package app.callbacks;

import android.app.Activity;

import androidx.preference.PreferenceManager;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.adapter.ConversationAdapter;
import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.model.ConversationPath;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import app.bluetooth.callbacks.ConversationFetchFunction;
import app.bluetooth.callbacks.ConversationNodeFunction;
import app.bluetooth.callbacks.ListSelectFunction3;
import app.bluetooth.callbacks.SessionIdConsumer;
import app.rx.SessionValidationSubscriber;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import timber.log.Timber;

// Runs stored commands if there are any, otherwise requests a new conversation in the conversation fragment.
public final class MainActivityConversationAction implements Action {
    @Override
    public final void run() {
        if (UserUtils.isFullyLoggedIn()) {
            // Stored commands are read only for a fully logged-in user; otherwise they stay in
            // preferences for a later run.
            String larkQuickCommand = PreferenceManager.getDefaultSharedPreferences(activity).getString("commands", null);

            if (larkQuickCommand != null) {
                // Removed before handling so the same commands cannot run twice; apply() writes
                // asynchronously.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("commands").apply();

                activity.handleCommands(larkQuickCommand, null);
                return;
            }
        }

        Timber.d("start preparing and request new convo");

        String event = this.source;

        if (event == null) {
            String larkQuickSource = activity.startupGroup;
            activity.startupGroup = null;
            activity.startupGroup = larkQuickSource;
        }
        else {
            // A non-null source replaces the activity's startupGroup, so it also applies to later
            // runs.
            activity.startupGroup = event;
        }

        // From here on, event equals startupGroup whenever that is non-null. If both are null, the
        // conversation id passed to the fetch is null.
        if (activity.startupGroup != null) {
            event = activity.startupGroup;
        }
        else {
            Regions awsRegion = UserUtils.awsRegion;
        }

        // The fragment is a static on MainActivity. When it is null, nothing is requested and only
        // a debug line is logged.
        ConversationFragment con = MainActivity.conversationFragment;

        if (con != null) {
            String conversationId = event;

            // refreshOnPush is consumed once: it is read into reload and reset to false.
            boolean clear = activity.refreshOnPush;
            activity.refreshOnPush = false;

            Disposable pd = con.disposable;
            // A previous stream that is still running is disposed and the fragment is disabled, so
            // old nodes stop arriving; the adapter's hidden button is switched off.
            if (pd != null && !pd.isDisposed()) {
                con.enabled = false;
                con.disposable.dispose();

                ConversationAdapter adapter = con.adapter;
                if (adapter != null) {
                    adapter.setHiddenButtonVisible(false);
                }
            }

            con.resetInputState(false);

            ConversationController ctlr = con.conversationController;
            // Falls back to the application's current activity when the fragment has no activity.
            Activity ctx = con.getActivity() != null ? con.getActivity() : LarkApplication.getCurrentActivity();

            ConversationPath path = new ConversationPath();
            path.setInput(this.input);

            boolean reload = clear;
            // Throws NullPointerException if the fragment has no controller, before time tracking
            // or any stream is set up.
            Objects.requireNonNull(ctlr);

            // Time tracking starts from zero for each requested conversation.
            GeneralUtils.resetTimeTracking();
            GeneralUtils.startTimeTracking();

            Single ctx1 = ActivityUtils.getEventsToSync(ctx);
            Regions awsRegion = UserUtils.awsRegion;
            Completable validation = new CompletableCreate(SessionValidationSubscriber.INSTANCE);
            // zip waits for all three sources. Each Completable is mapped to a placeholder Single
            // so it can be zipped, and ListSelectFunction3 combines the values. An error in any
            // source fails the zip and reaches con.onError.
            Single unificationNode = Single.zip(ctx1, validation.toSingle(() -> new Object()), UserUtils.listenForCompletion().toSingle(() -> new Object()), ListSelectFunction3.INSTANCE);

            // Fetches on the io scheduler using the path, conversation id and reload flag.
            // SessionIdConsumer sees each successful fetch, and ConversationNodeFunction expands
            // it into an Observable of nodes.
            Observable node = unificationNode.observeOn(Schedulers.io()).flatMap(new ConversationFetchFunction(ctlr, path, conversationId, reload)).doOnSuccess(new SessionIdConsumer(ctlr)).flatMapObservable(new ConversationNodeFunction(ctlr));

            // ends the stream when the fragment's view is destroyed
            node = node.compose(con.bindUntilEvent(FragmentEvent.DESTROY_VIEW));

            ConversationNotificationConsumer actions = new ConversationNotificationConsumer(con);

            // doOnEach gives every signal to the notification consumer before the switch to the
            // main thread. Nodes go to ConversationNodeConsumer, errors to the fragment, and
            // completion to ConversationStopAction.
            con.disposable = node.doOnEach(actions)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConversationNodeConsumer(con), (v) -> con.onError((Throwable) v), new ConversationStopAction(con), Functions.emptyConsumer());

            return;
        }

        Timber.d("conversation fragment not instantiated");
    }

    final MainActivity activity;

    final String source;
    final String input;

    /**
     * source may be null, in which case the activity's startupGroup decides the group; input is
     * put on the ConversationPath.
     */
    public MainActivityConversationAction(MainActivity activity, String source, String input) {
        super();
        this.activity = activity;
        this.source = source;
        this.input = input;
    }
}
