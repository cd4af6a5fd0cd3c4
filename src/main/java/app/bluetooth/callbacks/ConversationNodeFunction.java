/*
 * Stores a fetched conversation on the controller and maps it to the next nodes chosen from its
 * current node.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.model.Conversation;

import io.reactivex.functions.Function;

public final class ConversationNodeFunction implements Function {
    public final ConversationController controller;

    @Override
    public final Object apply(Object obj) {
        // The assignment comes before chooseNextNodes, so the controller already holds this
        // conversation during that call.
        controller.conversation = (Conversation) obj;
        return controller.chooseNextNodes(controller.conversation.getCurrentNode());
    }

    public ConversationNodeFunction(ConversationController conversationController) {
        this.controller = conversationController;
    }
}
