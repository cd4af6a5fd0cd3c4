/*
 * Wraps the fade-out of the fragment's autocomplete suggestions in a Completable, whose end is
 * left to the animation's listener.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.SuggestionsHideEndListener;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public final class HideSuggestionsOnSubscribe implements CompletableOnSubscribe {

    public final ConversationFragment fragment;

    public HideSuggestionsOnSubscribe(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void subscribe(final CompletableEmitter emitter) {
        // Fade out the autocomplete suggestions.
        fragment.autocompleteSuggestions
                .setAlpha(1);
        // Alpha 1 and VISIBLE are set first, so the fade always starts from fully shown, even if
        // the view was hidden.
        fragment.autocompleteSuggestions
                .setVisibility(View.VISIBLE);
        // The emitter goes to SuggestionsHideEndListener; this method signals nothing on the
        // emitter itself.
        fragment.autocompleteSuggestions
                .animate()
                .alpha(0)
                .setDuration(375L)
                .setListener(new SuggestionsHideEndListener(fragment, emitter));
    }
}
