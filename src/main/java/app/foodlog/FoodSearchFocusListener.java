/*
 * Reacts to the food search input gaining or losing focus. On gain it stretches the footer to the
 * display height, hides the attachment panel and posts ScrollToBottomRunnable. On loss it shows
 * the panel again and posts HideProgressRunnable, which collapses the footer and turns scrolling
 * back on.
 */
package app.foodlog;

import android.util.DisplayMetrics;
import android.view.View;

import com.fenmero.meadowlark2.view.FoodLoggingView;

public final class FoodSearchFocusListener implements View.OnFocusChangeListener {

    public final FoodLoggingView loggingView;

    public FoodSearchFocusListener(FoodLoggingView loggingView){ this.loggingView = loggingView; }

    @Override
    public void onFocusChange(View view, boolean gainedFocus) {
        // The options menu is rebuilt on both gain and loss of focus.
        loggingView.activity.invalidateOptionsMenu();
        if (gainedFocus) {
            // stretch the footer to the screen height so the input can scroll to the top
            DisplayMetrics metrics = new DisplayMetrics();
            loggingView.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            loggingView.footerView.setVisibility(View.VISIBLE);
            // Example: on a display 1920 pixels tall the footer becomes 1920 pixels high, leaving
            // room to scroll the input to the top.
            loggingView.footerView.getLayoutParams().height = metrics.heightPixels;
            loggingView.footerView.requestLayout();
            // Posting defers the scroll until after the pending layout, so the scroll target is
            // computed from the enlarged footer.
            loggingView.scrollView.post(new ScrollToBottomRunnable(loggingView));
            loggingView.attachmentPanel.setVisibility(View.GONE);
        } else {
            loggingView.attachmentPanel.setVisibility(View.VISIBLE);
            // Also posted, so the footer collapses after the panel's visibility change is queued.
            loggingView.scrollView.post(new HideProgressRunnable(loggingView));
        }
    }
}
