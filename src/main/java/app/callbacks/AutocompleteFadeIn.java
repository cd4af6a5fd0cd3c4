/*
 * Reveals the conversation fragment's autocomplete suggestions as a Completable source. On
 * subscription it makes the view transparent, shows it, and then animates it to full opacity, with
 * completion handed to the animation listener.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.SuggestionsShowEndListener;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public final class AutocompleteFadeIn implements CompletableOnSubscribe {
    public final ConversationFragment fragment;

    public AutocompleteFadeIn(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void subscribe(CompletableEmitter completableEmitter) {
        // Alpha is set to zero before the view turns visible, so the view does not flash at full
        // opacity before the animation starts.
        fragment.autocompleteSuggestions.setAlpha(0.0f);
        fragment.autocompleteSuggestions.setVisibility(View.VISIBLE);
        // Fades in to full opacity over 375 ms. SuggestionsShowEndListener ends the Completable, so
        // subscribers wait for the animation.
        fragment.autocompleteSuggestions.animate()
                .alpha(1.0f)
                .setDuration(375L)
                .setListener(new SuggestionsShowEndListener(fragment, completableEmitter));
    }
}
