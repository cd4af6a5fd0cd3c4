package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.model.Conversation;

import io.reactivex.functions.Function;

public final class ConversationNodeFunction implements Function {
    public final ConversationController controller;

    @Override
    public final Object apply(Object obj) {
        ConversationController conversationController = this.controller;
        // The conversation is stored on the controller before nodes are chosen, so chooseNextNodes
        // and later readers see this conversation.
        conversationController.conversation = (Conversation) obj;
        return conversationController.chooseNextNodes(conversationController.conversation.getCurrentNode());
    }

    public ConversationNodeFunction(ConversationController conversationController) {
        this.controller = conversationController;
    }
}
