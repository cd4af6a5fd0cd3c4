/*
 * Handles a food lookup response for one table row. When the response holds at least one food, it
 * puts the first food into the row's view model and re-binds the row through the logging view.
 */
package app.foodlog;

import android.widget.TableRow;

import com.fenmero.meadowlark2.model.FoodResponse;
import com.fenmero.meadowlark2.model.FoodViewModel;
import com.fenmero.meadowlark2.view.FoodLoggingView;

import io.reactivex.functions.Consumer;

public final class FoodResponseConsumer implements Consumer<FoodResponse> {
    public final FoodLoggingView loggingView;
    public final FoodViewModel viewModel;
    public final TableRow row;

    public FoodResponseConsumer(FoodLoggingView loggingView, FoodViewModel viewModel, TableRow row){
        this.loggingView = loggingView;
        this.viewModel = viewModel;
        this.row = row;
    }

    @Override
    public void accept(FoodResponse foodData) {
        // A null response or an empty list leaves the row and model unchanged; when several foods
        // match, only the first is used.
        if (foodData != null && foodData.foodResponse2List.size() > 0) {
            viewModel.setFood(foodData.foodResponse2List.get(0));
            loggingView.bindRow(row, viewModel);
        }
    }
}
