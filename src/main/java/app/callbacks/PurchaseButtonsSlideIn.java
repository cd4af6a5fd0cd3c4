/*
 * Slides the purchase buttons up into place with an animation whose end is handled by
 * InAppPurchaseAnimatorListener.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;
import com.fenmero.meadowlark2.activity.InAppPurchaseAnimatorListener;
import com.fenmero.meadowlark2.utility.AnimationUtils;

public final class PurchaseButtonsSlideIn implements Runnable {

    public final InAppPurchaseActivity activity;

    public PurchaseButtonsSlideIn(InAppPurchaseActivity inAppPurchaseActivity) {
        this.activity = inAppPurchaseActivity;
    }

    @Override
    public final void run() {
        // Offsetting by the view's own height starts it one full height below its rest position,
        // so it needs a laid-out height.
        activity.purchaseButtons.setTranslationY(activity.purchaseButtons.getHeight());
        // Animating translationY back to 0 over 375 ms with the shared interpolator brings the
        // buttons into place.
        activity.purchaseButtons
                .animate()
                .translationY(0)
                .setInterpolator(AnimationUtils.defaultInterpolator)
                .setDuration(375)
                .setListener(new InAppPurchaseAnimatorListener(activity))
                .start();
    }
}
