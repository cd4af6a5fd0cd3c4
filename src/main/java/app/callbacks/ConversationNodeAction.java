/*
 * Action that, when run, hands a stored conversation node to the fragment's conversation
 * controller as the next node to emit. The fragment must be non-null, or requireNonNull throws
 * before anything else happens.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.model.Conversation;

import io.reactivex.functions.Action;

import java.util.Objects;

public final class ConversationNodeAction implements Action {
    public final ConversationFragment fragment;
    public final Conversation.Node node;

    @Override // io.reactivex.functions.Action
    public final void run() {
        Objects.requireNonNull(fragment);
        // A null node is skipped without error, so running the action then has no effect.
        if (node != null) {
            fragment.conversationController.emitNextNode(node);
        }
    }

    public ConversationNodeAction(ConversationFragment conversationFragment, Conversation.Node node) {
        this.fragment = conversationFragment;
        this.node = node;
    }
}
