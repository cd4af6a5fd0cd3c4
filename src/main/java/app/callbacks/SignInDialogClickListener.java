/*
 * Dialog button listener that starts the user feedback flow from the given activity for any button
 * index. It does not finish the activity.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmero.meadowlark2.utility.UserUtils;

public final class SignInDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SignInDialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        UserUtils.sendFeedback(activity);
    }
}
