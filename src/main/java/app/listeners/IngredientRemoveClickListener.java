package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.fenmero.meadowlark2.adapter.IngredientDataAdapter;

public final class IngredientRemoveClickListener implements View.OnClickListener {
    public final IngredientDataAdapter adapter;
    public final Dialog dialog;
    public final int position;

    public IngredientRemoveClickListener(IngredientDataAdapter adapter, Dialog dialog, int position) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.position = position;
    }

    /**
     * Closes the dialog first, then reports the position fixed at construction to the adapter's
     * activity.
     */
    @Override public final void onClick(View view) {
        dialog.dismiss();
        adapter.activity.removeIngredient(position);
    }
}
