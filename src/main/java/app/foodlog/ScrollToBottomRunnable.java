/*
 * Works out a vertical target from the logging view's layout and smooth-scrolls there, then locks
 * scrolling; HideProgressRunnable unlocks it. It runs as a posted task so the heights it reads
 * come from a finished layout.
 */
package app.foodlog;

import android.view.View;

import com.fenmero.meadowlark2.view.FoodLoggingView;

public final class ScrollToBottomRunnable implements Runnable {

    public final FoodLoggingView loggingView;

    public ScrollToBottomRunnable(FoodLoggingView loggingView){
        this.loggingView = loggingView;
    }

    @Override
    public void run() {
        // Example: a 400 pixel row container, a visible 120 pixel attachment panel and a parent
        // bottom of 900 give 1420.
        int scrollAmount = (loggingView).rowContainer.getHeight();

        if ((loggingView).attachmentPanel.getVisibility() == View.VISIBLE) {
            scrollAmount += (loggingView).attachmentPanel.getHeight();
        }

        // An empty ingredient table discards both heights; in the example the target falls to 900.
        if ((loggingView).ingredientTable.getChildCount() == 0) {
            scrollAmount = 0;
        }

        if ((loggingView).parentLayout != null) {
            // The parent's bottom edge is added last, so it also counts when the table is empty.
            scrollAmount = scrollAmount + (loggingView).parentLayout.getBottom();
        }

        (loggingView).scrollView.smoothScrollTo(0, scrollAmount);

        // don't let the user scroll
        (loggingView).scrollView.setEnableScrolling(false);
    }
}
