/*
 * Stores a conversation's session id as the controller's pendingIndex and starts time tracking.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class SessionIdConsumer implements Consumer {
    public final ConversationController controller;

    @Override
    public final void accept(Object obj) {
        Objects.requireNonNull(controller);
        com.fenmero.meadowlark2.utility.GeneralUtils.startTimeTracking();
        // ConversationFetchFunction reads pendingIndex when it runs, so this must happen before
        // that fetch for the id to be sent.
        controller.pendingIndex = ((Conversation) obj).getSessionId();
    }

    public SessionIdConsumer(ConversationController conversationController) {
        this.controller = conversationController;
    }
}
