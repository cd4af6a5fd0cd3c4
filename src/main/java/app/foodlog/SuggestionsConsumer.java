/*
 * Handles a suggestions response for the food search. A null list changes nothing. Otherwise it
 * drops empty and null entries, and it hides the suggestions section when nothing remains. When
 * entries remain, it shows the section and installs a new autocomplete adapter with
 * MealItemClickListener on the input. It then adds one tinted row per suggestion to the suggestion
 * table. Each row gets a HistoryRowClickListener that adds the food and removes the row when
 * tapped.
 */
package app.foodlog;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.AutoCompleteMealAdapter;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.SuggestionsResponse;
import com.fenmero.meadowlark2.view.FoodLoggingView;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

public final class SuggestionsConsumer implements Consumer<SuggestionsResponse> {
    public final FoodLoggingView loggingView;

    public SuggestionsConsumer(FoodLoggingView loggingView) {
        this.loggingView = loggingView;
    }

    @Override
    public void accept(SuggestionsResponse suggestionsResponse) {
        List<String> suggestions = suggestionsResponse.suggestions;

        // we have to get rid of the "nothing" responses
        if (suggestions != null) {
            String[] nulls = {"", null};
            // removeAll deletes every empty string and every null from the response's own list,
            // not from a copy.
            suggestions.removeAll(Arrays.asList(nulls));

            if (suggestions.size() == 0) {
                (loggingView).suggestionsLayout.setVisibility(View.GONE);
                return;
            }

            (loggingView).suggestionsLayout.setVisibility(View.VISIBLE);
            // The adapter receives that same filtered list.
            AutoCompleteMealAdapter adapter = new AutoCompleteMealAdapter((loggingView).activity, R.layout.autocomplete_row, suggestions);
            (loggingView).foodInput.setAdapter(adapter);

            (loggingView).foodInput.setOnItemClickListener(new MealItemClickListener(loggingView, adapter));

            for (int i = 0, n = suggestions.size(); i < n; i++) {
                // Each suggestion gets a freshly inflated row, so every row has its own label and
                // listener.
                final TableRow row = (TableRow) LayoutInflater.from((loggingView).activity).inflate(R.layout.food_history_row, null);

                // color the icon
                ImageView image = row.findViewById(R.id.history_image);
                // mutate gives this image its own drawable state, so the gray filter does not tint
                // other images that share the resource.
                Drawable drawable = image.getDrawable().mutate();

                // SRC_IN paints the icon gray while keeping its alpha shape.
                drawable.setColorFilter((loggingView).activity.getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_IN);

                // set suggestion text
                LarkTextView label = row.findViewById(R.id.history_text);

                // make row clickable
                row.setOnClickListener(new HistoryRowClickListener(loggingView, label, row));

                label.setText(suggestions.get(i));

                (loggingView).suggestionTable.addView(row);
            }

            if ((loggingView).suggestionTable.getChildCount() == 0) (loggingView).suggestionsLayout.setVisibility(View.GONE);
        }
    }
}
