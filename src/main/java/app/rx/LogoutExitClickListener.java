/*
 * Button handler for CustomAuthRebootDialog; a click ends the app process instead of returning to
 * another screen.
 */
package app.rx;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class LogoutExitClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public LogoutExitClickListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears the user identity and exits the app.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        LarkApplication.instance.loggedIn = false;
        UserUtils.clearUserIdentity();

        activity.finish();  // Close the activity.
        // System.exit(0) ends the whole process right after finish, so no later code runs and the
        // user must start the app again.
        System.exit(0);
    }
}
