package app.callbacks;

import android.view.View;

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
        // Opening the keyboard reveals the suggestions only when they are GONE.
        if (z && conversationFragment.autocompleteSuggestions.getVisibility() == View.GONE) {
            new CompletableCreate(new AutocompleteFadeIn(conversationFragment)).subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);
        } else {
            // Closing the keyboard hides them only when they are VISIBLE. An INVISIBLE view is left
            // alone either way.
            if (z || conversationFragment.autocompleteSuggestions.getVisibility() != View.VISIBLE) {
                return;
            }
            conversationFragment.hideAutocompleteSuggestions().subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);
        }
    }
}
