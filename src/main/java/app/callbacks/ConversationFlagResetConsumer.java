/*
 * Clears the conversation fragment's choiceInProgress flag when a value arrives.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.functions.Consumer;

public final class ConversationFlagResetConsumer implements Consumer {

    public final ConversationFragment fragment;

    public ConversationFlagResetConsumer(ConversationFragment conversationFragment) {
        fragment = conversationFragment;
    }

    @Override
    public final void accept(Object tObj) {
        // The emitted value is ignored; any emission clears the flag.
        fragment.choiceInProgress = false;
    }

}
