/*
 * Collapses the footer and makes the scroll view scrollable again, undoing both what a focus gain
 * sets up and the scroll lock set by ScrollToBottomRunnable.
 */
package app.foodlog;

import android.view.View;

import com.fenmero.meadowlark2.view.FoodLoggingView;

public final class HideProgressRunnable implements Runnable {
    public final FoodLoggingView loggingView;

    public HideProgressRunnable(FoodLoggingView loggingView){
        this.loggingView = loggingView;
    }

    @Override
    public void run() {
        loggingView.footerView.setVisibility(View.GONE);
        loggingView.scrollView.setEnableScrolling(true);
    }
}
