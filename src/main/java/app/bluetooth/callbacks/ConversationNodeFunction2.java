/*
 * Maps a conversation to the nodes that follow its current node, saving the conversation on the
 * controller first.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.model.Conversation;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public final class ConversationNodeFunction2 implements Function<Conversation, Observable<Conversation.Node>> {

    public final ConversationController controller;

    public ConversationNodeFunction2(ConversationController controller) {
        this.controller = controller;
    }

    @Override
    public Observable<Conversation.Node> apply(Conversation conversation) {
        // Set first so that later steps reading controller.conversation, such as
        // ConversationUploadFunction's getPath call, see this conversation.
        controller.conversation = conversation;
        return controller.chooseNextNodes(conversation.getCurrentNode());
    }
}
