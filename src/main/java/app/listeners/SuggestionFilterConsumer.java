/*
 * Recomputes the adapter's filtered suggestions for each query string, then notifies the adapter
 * so the list redraws.
 */
package app.listeners;

import com.fenmero.meadowlark2.adapter.AutoCompleteSuggestionAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Objects;

public final class SuggestionFilterConsumer implements Consumer {
    public final AutoCompleteSuggestionAdapter adapter;

    public SuggestionFilterConsumer(AutoCompleteSuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void accept(Object obj) {
        String str = (String) obj;
        Objects.requireNonNull(adapter);
        if (str.length() == 0) {
            // An empty query shows all suggestions by pointing filteredSuggestions at the same
            // list object, not a copy.
            adapter.filteredSuggestions = adapter.suggestions;
        } else {
            adapter.filteredSuggestions = new ArrayList<>();
            for (String str2 : adapter.suggestions) {
                // Matching is a case-insensitive prefix test: the query ap keeps Apple and apricot
                // but not Grape.
                if (str2.toLowerCase().startsWith(str.toLowerCase())) {
                    adapter.filteredSuggestions.add(str2);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
