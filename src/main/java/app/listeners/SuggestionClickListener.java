/*
 * Emits the tapped suggestion's text, fixed when the listener was built, through onSuccess on the
 * adapter's selectionSubject. This is how the chosen suggestion leaves the adapter.
 */
package app.listeners;

import android.view.View;

import com.fenmero.meadowlark2.adapter.AutoCompleteSuggestionAdapter;

public final class SuggestionClickListener implements View.OnClickListener {
    public final AutoCompleteSuggestionAdapter adapter;
    public final String text;

    public SuggestionClickListener(AutoCompleteSuggestionAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        adapter.selectionSubject.onSuccess(this.text);
    }
}
