/*
 * Dialog button listener that passes its held activity to UserUtils.sendFeedback on any click; the
 * dialog and which arguments are ignored.
 */
package app.rx;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmero.meadowlark2.utility.UserUtils;

public final class ActivityLogoutClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public ActivityLogoutClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserUtils.sendFeedback(activity);
    }
}
