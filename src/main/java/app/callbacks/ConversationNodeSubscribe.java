/*
 * Completable source that, on subscribe, adds a type-1 conversation node for nodeId to the
 * fragment's adapter and hands the emitter to a UserRowAttachListener on the fragment's list, so
 * completing is left to that listener.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.UserRowAttachListener;
import com.fenmero.meadowlark2.model.Conversation;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public final class ConversationNodeSubscribe implements CompletableOnSubscribe {
    public final ConversationFragment fragment;
    public final View view;
    public final String nodeId;

    @Override
    public final void subscribe(CompletableEmitter completableEmitter) {
        // Registered before the node is added, so the attach of the row that addNode creates is
        // not missed.
        fragment.list.addOnChildAttachStateChangeListener(new UserRowAttachListener(fragment, view, completableEmitter));
        fragment.adapter.addNode(new Conversation.Node(1, nodeId), false);
        // From here on, taps on the view call no click handler.
        view.setOnClickListener(null);
    }

    public ConversationNodeSubscribe(ConversationFragment fragment, View view, String nodeId) {
        this.fragment = fragment;
        this.view = view;
        this.nodeId = nodeId;
    }
}
