/*
 * Rebuilds the activity's tabs whenever a value arrives, ignoring the value.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.DataTabOldActivity;

import io.reactivex.functions.Consumer;

public final class IntegerRefreshConsumer implements Consumer {

    public final DataTabOldActivity activity;

    public IntegerRefreshConsumer(DataTabOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object unused) {
        activity.setupTabs();
    }

}
