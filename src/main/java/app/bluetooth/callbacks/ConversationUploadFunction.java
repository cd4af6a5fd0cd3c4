/*
 * Sends a list of results to the server as a conversation start, using the path of the
 * controller's current conversation and the pendingIndex saved by ConversationLoadConsumer.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Function;

import java.util.List;

public final class ConversationUploadFunction implements Function<List, Object> {

    public final ConversationController controller;

    public ConversationUploadFunction(ConversationController controller) {
        this.controller = controller;
    }

    @Override
    public Object apply(List results) {
        // Requires controller.conversation to be non-null, as ConversationNodeFunction2 leaves it.
        return ServerInterface.startConversation(controller.conversation.getPath(), results, null, controller.pendingIndex, false);
    }
}
