/*
 * Dialog button listener that passes the dialog to the forgot-password activity's
 * onResetDialogDismissed for any button index. Its body is the same as
 * ForgotPasswordDismissListener.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.ForgotPasswordActivity;

public final class ForgotPasswordCancelListener implements DialogInterface.OnClickListener {
    public final ForgotPasswordActivity activity;

    public ForgotPasswordCancelListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onResetDialogDismissed(dialogInterface);
    }
}
