/*
 * Handles a loaded conversation. It hides the loading indicator when built with showLoading,
 * stores the session id for later uploads, and refreshes user info in the background.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

public final class ConversationLoadConsumer implements Consumer<Conversation> {

    public final ConversationController controller;
    public final boolean showLoading;

    public ConversationLoadConsumer(ConversationController controller, boolean showLoading) {
        this.controller = controller;
        this.showLoading = showLoading;
    }

    @Override
    public void accept(Conversation conversation) {
        if (showLoading) {
            ActivityUtils.hideLoading();
        }
        // ConversationUploadFunction passes this pendingIndex to
        // ServerInterface.startConversation.
        controller.pendingIndex = conversation.getSessionId();
        // Fire-and-forget: the result is ignored and errors are only logged through
        // ThrowableLogConsumer.
        UserUtils.updateUserInfoDefault().subscribe(Functions.EMPTY_ACTION, ThrowableLogConsumer.instance);
    }
}
