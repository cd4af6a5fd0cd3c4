/*
 * Once a preceding animation ends, makes the view visible again and slides it back to translation
 * 0 over 375 ms with the enter interpolator. The fragment argument is not kept.
 */
package com.fenmero.meadowlark2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.fenmero.meadowlark2.utility.AnimationUtils;

public class OptionSlideBackListener extends AnimatorListenerAdapter {
    public final View view;

    public OptionSlideBackListener(ConversationFragment conversationFragment, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.view.setVisibility(View.VISIBLE);
        this.view.animate()
                .translationY(0.0F)
                .setDuration(375)
                .setInterpolator(AnimationUtils.enterInterpolator)
                .setListener(null);
    }
}
