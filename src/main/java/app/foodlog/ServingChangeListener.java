/*
 * Receives serving-size changes from a scaling control for one food. It stores the new count in
 * the view model and rewrites the calorie label from the model's recomputed calories. The label's
 * content description is then copied from its text, so accessibility services read the same
 * string.
 */
package app.foodlog;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.FoodViewModel;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.view.FoodLoggingView;
import com.fenmero.meadowlark2.view.ScalingControlView;

import java.util.Locale;

public final class ServingChangeListener implements ScalingControlView.ScalingControlListener {
    public final FoodLoggingView loggingView;
    public final FoodViewModel viewModel;
    public final LarkTextView caloriesLabel;

    public ServingChangeListener(FoodLoggingView loggingView, FoodViewModel model, LarkTextView caloriesLabel){
        this.loggingView = loggingView;
        viewModel = model;
        this.caloriesLabel = caloriesLabel;
    }

    @Override
    public void onServingSizeChanged(float newServingSize) {
        viewModel.setServingCount(newServingSize);
        // The app's Cal format string is filled with the approximate calorie count, formatted for
        // the device's default locale.
        caloriesLabel.setText(String.format(Locale.getDefault(), loggingView.activity.getString(R.string.Cal),
                GeneralUtils.formatApproxCount(viewModel.getCalories())));
        // This must follow setText so the description matches the new value rather than the old
        // one.
        caloriesLabel.setContentDescription(caloriesLabel.getText());
    }
}
