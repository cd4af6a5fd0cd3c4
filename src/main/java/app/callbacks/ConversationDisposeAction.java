/*
 * Delivers a chosen conversation node to the controller's pending node subject, if one is waiting,
 * and then completes that subject.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.model.Conversation;

import io.reactivex.Observer;
import io.reactivex.functions.Action;

public final class ConversationDisposeAction implements Action {
    public final ConversationFragment fragment;
    public final Conversation.Node node;

    public ConversationDisposeAction(ConversationFragment conversationFragment, Conversation.Node node) {
        this.fragment = conversationFragment;
        this.node = node;
    }

    @Override
    public final void run() {
        ConversationController conversationController = fragment.conversationController;
        Observer<Conversation.Node> observer = conversationController.nodeSubject;
        if (observer != null) {
            observer.onNext(node);
            // The field is cleared before onComplete, so a second run finds null and does nothing.
            conversationController.nodeSubject = null;
            observer.onComplete();
        }
    }
}
