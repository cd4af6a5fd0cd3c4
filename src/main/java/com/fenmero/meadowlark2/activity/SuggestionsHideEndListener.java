/*
 * Runs when the fragment's suggestions-hiding animation ends: takes the autocomplete suggestions
 * out of layout, then completes the emitter, so whatever waits on that Completable resumes only
 * after the view is gone. A cancelled animation also reaches onAnimationEnd, so it finishes the
 * same way.
 */
package com.fenmero.meadowlark2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import io.reactivex.CompletableEmitter;

public class SuggestionsHideEndListener extends AnimatorListenerAdapter {
    public final ConversationFragment fragment;
    public final CompletableEmitter emitter;

    public SuggestionsHideEndListener(ConversationFragment conversationFragment, CompletableEmitter completableEmitter) {
        this.fragment = conversationFragment;
        this.emitter = completableEmitter;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // GONE is the state hideAutocompleteSuggestions checks to skip hiding.
        this.fragment.autocompleteSuggestions.setVisibility(View.GONE);
        this.emitter.onComplete();
    }
}
