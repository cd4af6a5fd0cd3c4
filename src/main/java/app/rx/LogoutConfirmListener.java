/*
 * On confirmation, marks the application inactive, clears the stored user identity, finishes the
 * activity and ends the whole process with exit status 0.
 */
package app.rx;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class LogoutConfirmListener implements
        android.content.DialogInterface.OnClickListener {

    public final Activity activity;

    public LogoutConfirmListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialogInterface, final int i) {
        LarkApplication.instance.active = false;
        UserUtils.clearUserIdentity();
        activity.finish();
        // System.exit does not return, so nothing placed after it runs.
        System.exit(0);
    }
}
