/*
 * Ignores the emitted value and maps it to whatever the controller's getNextNodes returns at that
 * moment.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.ConversationController;

import io.reactivex.functions.Function;

public final class ConversationSessionFunction implements Function {
    public final ConversationController controller;

    @Override
    public final Object apply(Object obj) {
        // The input object is discarded; only the controller's current state decides the result.
        return this.controller.getNextNodes();
    }

    public ConversationSessionFunction(ConversationController conversationController) {
        this.controller = conversationController;
    }
}
