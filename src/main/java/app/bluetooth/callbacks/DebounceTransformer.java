/*
 * Delays a stream of conversation output by a time based on text length. A node with text records
 * that text as the controller's pendingTag, and a node without text reuses the last pendingTag.
 * With no tag at all, the stream passes through undelayed.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class DebounceTransformer implements ObservableTransformer {
    public final ConversationController controller;
    public final Conversation.Node node;

    @Override
    public final ObservableSource apply(Observable observable) {
        Objects.requireNonNull(controller);
        String text;
        if (node.hasText()) {
            text = node.getText();
            controller.pendingTag = text;
        } else {
            text = controller.pendingTag;
        }
        if (text != null) {
            // Delay grows with the text length and shrinks with the user's UI speed preference.
            int intValue = (UserUtils.getIntPreference("user_uiSpeedPreference", 0) * -20) + 40;
            // On both branches pendingTag equals text at this point. The delay runs on the
            // computation scheduler, and false means errors are passed on without delay.
            observable = observable.delay((controller.pendingTag.length() + 8) * intValue, TimeUnit.MILLISECONDS, Schedulers.computation(), false);
        }
        return observable;
    }

    public DebounceTransformer(ConversationController conversationController, Conversation.Node node) {
        this.controller = conversationController;
        this.node = node;
    }
}
