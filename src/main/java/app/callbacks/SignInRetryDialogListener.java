/*
 * Dialog button listener that closes its dialog and passes the stored activity to SignInActivity's
 * too-many-attempts handling.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.SignInActivity;

public final class SignInRetryDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = SignInActivity.attemptCount;
        // Dismissing first ensures the dialog is gone before handleTooManyAttempts runs, whatever
        // that method shows next.
        dialogInterface.dismiss();
        SignInActivity.handleTooManyAttempts(activity);
    }

    public SignInRetryDialogListener(Activity activity) {
        this.activity = activity;
    }
}
