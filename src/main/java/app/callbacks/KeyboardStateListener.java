package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.misc.KeyboardListener;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;

import java.util.Objects;

public final class KeyboardStateListener implements KeyboardListener.OnKeyBoardStateChangeListener {
    public final ConversationFragment conversationFragment;

    public KeyboardStateListener(ConversationFragment conversationFragment) {
        this.conversationFragment = conversationFragment;
    }

    @Override // com.fenmero.meadowlark2.utility.misc.KeyboardListener.OnKeyBoardStateChangeListener
    public final void onKeyboardStateChanged(boolean z) {
        Objects.requireNonNull(conversationFragment);
        // Opening the keyboard reveals the suggestions only when they are GONE (8).
        if (z && conversationFragment.autocompleteSuggestions.getVisibility() == 8) {
            new CompletableCreate(new AutocompleteFadeIn(conversationFragment)).subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);
        } else {
            // Closing the keyboard hides them only when they are VISIBLE (0). An INVISIBLE (4)
            // view is left alone either way.
            if (z || conversationFragment.autocompleteSuggestions.getVisibility() != 0) {
                return;
            }
            conversationFragment.hideAutocompleteSuggestions().subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);
        }
    }
}
