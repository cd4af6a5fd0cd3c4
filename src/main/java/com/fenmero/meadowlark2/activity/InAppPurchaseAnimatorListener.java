/*
 * Animator listener that makes InAppPurchaseActivity's purchaseButtons visible the moment an
 * animation starts, so the buttons are on screen for the whole animation. It holds the activity
 * passed to its constructor and accesses its purchaseButtons field directly.
 */
package com.fenmero.meadowlark2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class InAppPurchaseAnimatorListener extends AnimatorListenerAdapter {
    public final InAppPurchaseActivity activity;

    public InAppPurchaseAnimatorListener(InAppPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.activity.purchaseButtons.setVisibility(0);
    }
}
