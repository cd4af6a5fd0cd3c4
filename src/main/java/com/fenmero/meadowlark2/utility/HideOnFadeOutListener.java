package com.fenmero.meadowlark2.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends a fade-out: the faded view is removed from the layout (GONE). The listener then detaches
 * itself, so a later animation of the same view does not hide it again.
 */
public final class HideOnFadeOutListener extends AnimatorListenerAdapter {
    public final View view;

    public HideOnFadeOutListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setVisibility(View.GONE);
        view.animate().setListener(null);
    }
}
