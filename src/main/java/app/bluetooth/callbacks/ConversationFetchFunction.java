/*
 * Maps a list emitted upstream into a server call that starts or resumes a conversation. The list
 * is sent along with the stored path, conversation id and force-reload flag, plus the controller's
 * pendingIndex, which is read when apply runs rather than when this function is built.
 */
package app.bluetooth.callbacks;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.model.ConversationPath;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Objects;

public final class ConversationFetchFunction implements Function {
    public final ConversationController controller;
    public final String conversationId;
    public final boolean forceReload;
    public final ConversationPath path;

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        Objects.requireNonNull(controller);
        Regions regions = UserUtils.awsRegion;
        // Because pendingIndex is read here, a session id stored earlier by SessionIdConsumer is
        // picked up by this call.
        return ServerInterface.startConversation(path, list, conversationId, controller.pendingIndex, forceReload);
    }

    public ConversationFetchFunction(ConversationController conversationController, ConversationPath conversationPath, String conversationId, boolean forceReload) {
        this.controller = conversationController;
        this.path = conversationPath;
        this.conversationId = conversationId;
        this.forceReload = forceReload;
    }
}
