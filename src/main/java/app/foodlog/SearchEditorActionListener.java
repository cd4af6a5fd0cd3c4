/*
 * Submits the typed food when the keyboard's Done action fires. It returns true to mark that
 * action handled; for any other action it returns false, so the default handling runs.
 */
package app.foodlog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenmero.meadowlark2.view.FoodLoggingView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final FoodLoggingView loggingView;

    public SearchEditorActionListener(FoodLoggingView loggingView){ this.loggingView = loggingView; }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loggingView.submitFood();
            return true;
        }
        return false;
    }
}
