/*
 * Handles a tap on one suggestion row: it adds the row's label text as a food, removes that row
 * and hides the suggestions section once no rows remain.
 */
package app.foodlog;

import android.view.View;
import android.widget.TableRow;

import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.view.FoodLoggingView;

public final class HistoryRowClickListener implements View.OnClickListener {

    public final FoodLoggingView loggingView;
    public final LarkTextView label;
    public final TableRow row;

    public HistoryRowClickListener(FoodLoggingView loggingView, LarkTextView label, TableRow row){
        this.loggingView = loggingView;
        this.label = label;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        // The label text is read before the row is removed from the table.
        String food = label.getText().toString();

        loggingView.attachmentPanel.setVisibility(View.GONE);
        loggingView.addFood(food);
        loggingView.suggestionTable.removeView(row);
        // The section is hidden only after its last row has gone; earlier taps leave it visible.
        if (loggingView.suggestionTable.getChildCount() == 0) {
            loggingView.suggestionsLayout.setVisibility(View.GONE);
        }
    }
}
