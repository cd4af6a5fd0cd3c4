/*
 * Reports the chosen option by emitting its position, captured when the row was bound, through
 * onSuccess on the adapter's selectionSubject.
 */
package app.listeners;

import android.view.View;

import com.fenmero.meadowlark2.adapter.OptionsListAdapter;

public final class OptionClickListener implements View.OnClickListener {
    public final OptionsListAdapter adapter;
    public final int position;

    public OptionClickListener(OptionsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.selectionSubject.onSuccess(position);
    }
}
