/*
 * Bridges an animator to Rx by completing the emitter when the exit animation ends; the fragment
 * argument is not kept.
 */
package com.fenmero.meadowlark2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import io.reactivex.CompletableEmitter;

public class OptionsExitEndListener extends AnimatorListenerAdapter {
    public final CompletableEmitter emitter;

    public OptionsExitEndListener(ConversationFragment conversationFragment, CompletableEmitter completableEmitter) {
        this.emitter = completableEmitter;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation completes the
        // Completable as well.
        this.emitter.onComplete();
    }
}
