/*
 * Hides the conversation input area as a Completable body. It moves focus to the content view,
 * slides the input container to the fragment's stored offset, and closes the soft keyboard.
 * Completion is left to InputHideEndListener, which receives the emitter when the slide animation
 * ends.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.InputHideEndListener;
import com.fenmero.meadowlark2.utility.AnimationUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public final class ConversationInputHideCompletable implements CompletableOnSubscribe {

    public final ConversationFragment fragment;

    public ConversationInputHideCompletable(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void subscribe(CompletableEmitter emitter) {
        // Focus moves to the content view first, so the text input no longer holds focus while the
        // keyboard is dismissed below.
        fragment.content.requestFocus();
        fragment.inputContainer.animate().translationY(fragment.inputContainerTranslation)
                .setInterpolator(AnimationUtils.INPUT_HIDE_INTERPOLATOR)
                .setDuration(375L).setListener(new InputHideEndListener(fragment, emitter));
        // The window token comes from the text input, so the keyboard that belongs to that field
        // is the one hidden; flag 0 adds no extra conditions.
        fragment.inputMethodManager.hideSoftInputFromWindow(fragment.textInput.getWindowToken(), 0);
    }
}
