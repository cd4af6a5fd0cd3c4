/*
 * Serving control callback that applies a new serving count to the view model, redraws the list,
 * shows the updated calories and marks the ingredients as edited.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MealIngredientActivity;
import com.fenmero.meadowlark2.view.ScalingControlView;

public final class MealServingScaleListener implements ScalingControlView.ScalingControlListener {

    public final MealIngredientActivity activity;

    @Override
    public final void onServingSizeChanged(float f) {
        activity.foodViewModel.setServingCount(f);
        activity.adapter.notifyDataSetChanged();
        // Calories are read after setServingCount, so the text reflects the new count.
        activity.updateCalorieText(activity.foodViewModel.getCalories());
        activity.ingredientsEdited = true;
    }

    public MealServingScaleListener(MealIngredientActivity activity) {
        this.activity = activity;
    }
}
