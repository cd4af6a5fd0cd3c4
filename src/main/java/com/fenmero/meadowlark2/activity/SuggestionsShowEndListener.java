/*
 * Runs at the end of the suggestions-showing animation, making the fragment's autocomplete
 * suggestions visible and completing the emitter. Android also calls onAnimationEnd after a
 * cancel, so a cancelled show still leaves the list visible and completes.
 */
package com.fenmero.meadowlark2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import io.reactivex.CompletableEmitter;

/**
 * The suggestions become visible before completion, so the next chained step sees them.
 */
public class SuggestionsShowEndListener extends AnimatorListenerAdapter {
    public final ConversationFragment fragment;
    public final CompletableEmitter emitter;

    public SuggestionsShowEndListener(ConversationFragment conversationFragment, CompletableEmitter completableEmitter) {
        this.fragment = conversationFragment;
        this.emitter = completableEmitter;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.fragment.autocompleteSuggestions.setVisibility(View.VISIBLE);
        this.emitter.onComplete();
    }
}
