/*
 * A Completable source that reveals the conversation's text input. It focuses the field, shows or
 * hides the secondary input, shows the background and soft keyboard, and slides the container from
 * its offset up to 0 over 375 ms. The emitter is handed to the animation's end listener, which
 * signals completion instead of subscribe.
 */
package app.callbacks;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.InputRevealEndListener;
import com.fenmero.meadowlark2.utility.AnimationUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public final class InputRevealOnSubscribe implements CompletableOnSubscribe {
    public final ConversationFragment fragment;
    public final boolean showSecondaryInput;

    public InputRevealOnSubscribe(ConversationFragment conversationFragment, boolean showSecondaryInput) {
        this.fragment = conversationFragment;
        this.showSecondaryInput = showSecondaryInput;
    }

    @Override
    public final void subscribe(CompletableEmitter completableEmitter) {
        fragment.textInput.requestFocus();
        fragment.textInputSecondary.setVisibility(showSecondaryInput ? View.VISIBLE : View.GONE);
        fragment.inputBackground.setVisibility(View.VISIBLE);
        fragment.inputMethodManager.showSoftInput(fragment.textInput, InputMethodManager.SHOW_IMPLICIT);
        // The container is offset and made visible before it animates, so it starts below its
        // resting place instead of jumping.
        fragment.inputContainer.setTranslationY((float) fragment.inputContainerTranslation);
        fragment.inputContainer.setVisibility(View.VISIBLE);
        fragment.inputContainer.animate().translationY(0.0f).setInterpolator(AnimationUtils.slideInInterpolator).setDuration(375).setListener(new InputRevealEndListener(fragment, completableEmitter));
    }
}
