/*
 * Editor action handler for the food search field: on Done it hides the keyboard, runs the
 * ingredient search and takes focus away from the field.
 */
package app.callbacks;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenmero.meadowlark2.activity.MealIngredientActivity;

public final class MealEditorActionListener implements TextView.OnEditorActionListener {

    public final MealIngredientActivity activity;

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Other actions return false, so the default handling still runs.
        if (i == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.foodEditText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the activity's focused view, so some view must hold
            // focus when Done arrives.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            activity.searchIngredients();
            // Focus is cleared after the search starts, and only if the field still holds it.
            if (activity.foodEditText.hasFocus()) {
                activity.foodEditText.clearFocus();
            }
            return true;
        }
        return false;
    }

    public MealEditorActionListener(MealIngredientActivity activity) {
        this.activity = activity;
    }
}
