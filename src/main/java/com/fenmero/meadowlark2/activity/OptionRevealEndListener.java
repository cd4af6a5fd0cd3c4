/*
 * Finishes the reveal of a chosen option row. When the animation ends, the revealed view is shown
 * and the original option hidden. The other options then slide out, with that option's index
 * passed as the one to spare. Finally the adapter's loading item is shown and the Completable is
 * completed, reaching the fragment through the UserRowAttachListener it was built with.
 */
package com.fenmero.meadowlark2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import io.reactivex.CompletableEmitter;
import io.reactivex.internal.functions.Functions;

import app.callbacks.ErrorLogConsumer;

public class OptionRevealEndListener extends AnimatorListenerAdapter {
    public final UserRowAttachListener listener;
    public final View showView;
    public final View hideView;
    public final CompletableEmitter emitter;

    public OptionRevealEndListener(UserRowAttachListener listener, View view, View view2, CompletableEmitter completableEmitter) {
        this.listener = listener;
        this.showView = view;
        this.hideView = view2;
        this.emitter = completableEmitter;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.showView.setVisibility(View.VISIBLE);
        this.hideView.setVisibility(View.INVISIBLE);
        ConversationFragment fragment = this.listener.fragment;
        // The hidden view's position in the options panel is the keepOpenIndex; -1 results if it
        // is no longer a child.
        fragment.animateOptionsOut(fragment.options.indexOfChild(this.hideView), true, false).subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);
        this.listener.fragment.adapter.setLoadingItemVisible(true);
        // The emitter completes only while the fragment still has a context, so after detaching
        // the Completable is left pending.
        if (this.listener.fragment.getContext() != null) {
            this.emitter.onComplete();
        }
    }
}
