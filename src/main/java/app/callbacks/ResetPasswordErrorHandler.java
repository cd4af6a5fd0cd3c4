/*
 * Shows the error dialog for a failed new-password confirmation in the reset flow. By default it
 * offers a try-again button. Once the activity has counted two or more failed attempts, it offers
 * contact support and a different message instead. The loading dialog is dismissed after the error
 * dialog is shown.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ForgotPasswordActivity;

import timber.log.Timber;

public final class ResetPasswordErrorHandler implements Consumer<AuthException> {

    public final ForgotPasswordActivity activity;

    public ResetPasswordErrorHandler(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(AuthException error) {
        Timber.e("Error confirming new password in reset password flow %1s", error.toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.error_forgot_password_title);
        builder.setPositiveButton(R.string.forgot_password_try_again, new ForgotPasswordDismissListener(activity));
        if (activity.failedAttempts >= 2) {
            // AlertDialog.Builder keeps only the last positive button, so this replaces the
            // try-again button set above. With failedAttempts at 2, only contact support is
            // offered.
            builder.setPositiveButton(R.string.error_contact_support, new ForgotPasswordConfirmListener(activity));
            builder.setMessage(R.string.error_forgot_password_confirmation_message_after_three_tries);
        } else {
            builder.setMessage(R.string.error_forgot_password_confirmation_message);
        }
        Dialog dialog = builder.create();
        // The dialog's window is asked to keep the soft keyboard visible while it is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        activity.dismissLoadingDialog();
    }
}
