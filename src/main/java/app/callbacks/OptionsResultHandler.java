/*
 * Returns the chosen node to the caller with result code 101 and a "node" extra, then leaves the
 * options list.
 */
package app.callbacks;

import android.content.Intent;

import com.fenmero.meadowlark2.activity.OptionsListActivity;

import io.reactivex.functions.Consumer;

public final class OptionsResultHandler implements Consumer<Integer> {

    public final OptionsListActivity activity;

    public OptionsResultHandler(OptionsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Integer node) {
        // The result is set before the back press so it is already in place when the activity
        // finishes.
        activity.setResult(101, new Intent().putExtra("node", node));
        activity.onBackPressed();
    }
}
