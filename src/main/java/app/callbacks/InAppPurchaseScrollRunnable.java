/*
 * Scrolls the purchase screen's scroll view to its bottom. fullScroll measures the content when it
 * runs, so it needs the content to be laid out.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;

public final class InAppPurchaseScrollRunnable implements Runnable {
    @Override
    public final void run() {
        InAppPurchaseActivity activity = this.activity;

        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }

    final InAppPurchaseActivity activity;

    public InAppPurchaseScrollRunnable(InAppPurchaseActivity argActivity) {

        this.activity = argActivity;
    }
}
