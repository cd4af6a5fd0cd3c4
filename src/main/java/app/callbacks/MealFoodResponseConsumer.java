/*
 * Food lookup callback that loads the first returned food into the view model and rebuilds the
 * adapter's ingredient list from the view model's ingredients.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.MealIngredientActivity;
import com.fenmero.meadowlark2.model.FoodResponse;

import io.reactivex.functions.Consumer;

/**
 * A null or empty response leaves the meal, list and foodChanged flag untouched.
 */
public final class MealFoodResponseConsumer implements Consumer {

    public final MealIngredientActivity activity;

    @Override
    public final void accept(Object obj) {
        FoodResponse response = (FoodResponse) obj;
        if (response != null && response.foodResponse2List.size() > 0) {
            // Only the first entry is used; if three foods come back, the other two are ignored.
            activity.foodViewModel.setFood(response.foodResponse2List.get(0));
            activity.adapter.ingredients.clear();
            activity.adapter.ingredients.addAll(activity.foodViewModel.getIngredients());
            activity.adapter.notifyDataSetChanged();
            // foodChanged stays true once set, since nothing here resets it.
            activity.foodChanged = true;
        }
    }

    public MealFoodResponseConsumer(MealIngredientActivity activity) {
        this.activity = activity;
    }
}
