/*
 * Animator end listener that turns the reveal animation of the conversation's input container into
 * a Completable step. When the animation ends, it shows the container and then completes the
 * emitter it was built with, ending the wrapping Completable.
 */
package com.fenmero.meadowlark2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import io.reactivex.CompletableEmitter;

/**
 * The input container becomes visible before completion, so the next chained step sees it shown.
 */
public class InputRevealEndListener extends AnimatorListenerAdapter {
    public final ConversationFragment fragment;
    public final CompletableEmitter emitter;

    public InputRevealEndListener(ConversationFragment conversationFragment, CompletableEmitter completableEmitter) {
        this.fragment = conversationFragment;
        this.emitter = completableEmitter;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.fragment.inputContainer.setVisibility(View.VISIBLE);
        this.emitter.onComplete();
    }
}
