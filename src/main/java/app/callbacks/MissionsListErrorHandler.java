/*
 * Logs a missions-list update failure and shows the update-modules error message in the activity's
 * content view.
 */
package app.callbacks;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.MissionsListActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class MissionsListErrorHandler implements Consumer<Throwable> {

    public final MissionsListActivity activity;

    public MissionsListErrorHandler(MissionsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable e) {
        Timber.e(e);
        ActivityUtils.showMessage(activity.content, R.string.error_update_modules);
    }
}
