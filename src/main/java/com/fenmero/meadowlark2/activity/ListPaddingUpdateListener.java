/*
 * Writes each animated integer into the conversation list's bottom padding, keeping its left, top
 * and right padding as they are.
 */
package com.fenmero.meadowlark2.activity;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class ListPaddingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ConversationFragment fragment;

    public ListPaddingUpdateListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ViewGroup list = this.fragment.list;
        // The animated value must be an Integer, as an int-valued ValueAnimator produces; any
        // other type fails the cast.
        list.setPadding(list.getPaddingLeft(), this.fragment.list.getPaddingTop(), this.fragment.list.getPaddingRight(), (Integer) valueAnimator.getAnimatedValue());
    }
}
