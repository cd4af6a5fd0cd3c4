/*
 * Runnable that, when run, logs out through SystemUtils.logout for the held activity, passing true
 * as the second argument.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.utility.SystemUtils;

public final class ActivityFlagRunnable implements Runnable {

    public final Activity activity;

    @Override
    public final void run() {
        SystemUtils.logout(activity, true);
    }

    public ActivityFlagRunnable(Activity activity) {
        this.activity = activity;
    }
}
