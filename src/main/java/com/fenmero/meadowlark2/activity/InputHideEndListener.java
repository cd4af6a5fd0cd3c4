/*
 * Animator end listener for a hide animation of the conversation's input container. It sets the
 * container to GONE and then completes the emitter, so a Completable built around the animation
 * finishes only once the container is out of layout.
 */
package com.fenmero.meadowlark2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import io.reactivex.CompletableEmitter;

/**
 * GONE, so the hidden input container takes no space. Completion follows the change.
 */
public class InputHideEndListener extends AnimatorListenerAdapter {
    public final ConversationFragment fragment;
    public final CompletableEmitter emitter;

    public InputHideEndListener(ConversationFragment conversationFragment, CompletableEmitter completableEmitter) {
        this.fragment = conversationFragment;
        this.emitter = completableEmitter;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.fragment.inputContainer.setVisibility(View.GONE);
        this.emitter.onComplete();
    }
}
