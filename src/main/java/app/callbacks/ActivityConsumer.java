/*
 * Dismisses the main activity's dialog whenever a value arrives, passing the held activity to
 * MainActivity.dismissDialog.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.MainActivity;

import io.reactivex.functions.Consumer;

public final class ActivityConsumer implements Consumer {

    public final Activity activity;

    public ActivityConsumer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object verifiedData) {
        MainActivity.dismissDialog(activity);
    }

}
