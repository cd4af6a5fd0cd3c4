/*
 * Opens MealIngredientActivity for a food row whose view model has ingredients. The model and the
 * row's view id are sent as extras, and the result returns to the logging view's activity.
 */
package app.foodlog;

import android.content.Intent;
import android.view.View;
import android.widget.TableRow;

import com.fenmero.meadowlark2.activity.MealIngredientActivity;
import com.fenmero.meadowlark2.model.FoodViewModel;
import com.fenmero.meadowlark2.view.FoodLoggingView;

public final class IngredientButtonClickListener implements View.OnClickListener {
    public final FoodLoggingView loggingView;
    public final FoodViewModel viewModel;
    public final TableRow row;

    public IngredientButtonClickListener(FoodLoggingView loggingView, FoodViewModel model, TableRow row){
        this.loggingView = loggingView;
        viewModel = model;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        // A food with no ingredients makes the click do nothing.
        if (viewModel.getIngredients() != null) {
            Intent intent = new Intent(loggingView.activity, MealIngredientActivity.class);
            intent.putExtra("foodViewModel", viewModel);
            // The row's view id, not its position in the table, is sent as "rowNumber".
            intent.putExtra("rowNumber", row.getId());
            // Request code 1 marks the result when it comes back to the activity.
            loggingView.activity.startActivityForResult(intent, 1);
        }
    }
}
