package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.InputRevealEndListener;
import com.fenmero.meadowlark2.utility.AnimationUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * Reveals the text input panel by sliding it up from below; this method never completes the
 * emitter itself.
 */
public final class InputRevealOnSubscribe implements CompletableOnSubscribe {
    public final ConversationFragment fragment;
    public final boolean showSecondaryInput;

    public InputRevealOnSubscribe(ConversationFragment conversationFragment, boolean showSecondaryInput) {
        this.fragment = conversationFragment;
        this.showSecondaryInput = showSecondaryInput;
    }

    @Override
    public final void subscribe(CompletableEmitter completableEmitter) {
        ConversationFragment conversationFragment = this.fragment;
        boolean showSecondaryInput = this.showSecondaryInput;
        conversationFragment.textInput.requestFocus();
        // The secondary input is VISIBLE only when requested, otherwise GONE, so it takes no
        // layout space.
        conversationFragment.textInputSecondary.setVisibility(showSecondaryInput ? 0 : 8);
        conversationFragment.inputBackground.setVisibility(0);
        conversationFragment.inputMethodManager.showSoftInput(conversationFragment.textInput, 1);
        // Start offset down by inputContainerTranslation so the 375 ms animation to 0 slides the
        // panel into place.
        conversationFragment.inputContainer.setTranslationY((float) conversationFragment.inputContainerTranslation);
        conversationFragment.inputContainer.setVisibility(0);
        // The emitter goes to the animation listener.
        conversationFragment.inputContainer.animate().translationY(0.0f).setInterpolator(AnimationUtils.slideInInterpolator).setDuration(375).setListener(new InputRevealEndListener(conversationFragment, completableEmitter));
    }
}
