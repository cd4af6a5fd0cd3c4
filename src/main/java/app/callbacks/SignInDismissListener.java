/*
 * On a dialog button click, dismisses the dialog first, then lets the sign-in screen handle the
 * too-many-attempts case for the given activity.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.SignInActivity;

public final class SignInDismissListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SignInDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int attempts = SignInActivity.attemptCount;
        dialogInterface.dismiss();
        SignInActivity.handleTooManyAttempts(activity);
    }
}
