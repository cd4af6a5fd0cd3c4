package app.foodlog;

import android.view.View;
import android.widget.AdapterView;

import com.fenmero.meadowlark2.adapter.AutoCompleteMealAdapter;
import com.fenmero.meadowlark2.view.FoodLoggingView;

public final class MealItemClickListener implements AdapterView.OnItemClickListener {

    public final FoodLoggingView loggingView;
    public final AutoCompleteMealAdapter adapter;

    public MealItemClickListener(FoodLoggingView loggingView, AutoCompleteMealAdapter adapter){
        this.loggingView = loggingView;
        this.adapter = adapter;
    }

    /**
     * Fills the input with the picked suggestion, then adds the food from the input text, so the
     * text set first is what gets parsed. pos indexes the adapter's plain texts.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        //set text to plaintext version
        loggingView.foodInput.setText(adapter.plainTexts.get(pos));

        //parse and add appropriately
        loggingView.addFood(loggingView.foodInput.getText().toString());
    }
}
