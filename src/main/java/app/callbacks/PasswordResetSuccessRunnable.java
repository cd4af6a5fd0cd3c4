/*
 * Runnable that shows a password reset success dialog with a single continue button, handled by
 * SignInDialogClickListener2.
 */
package app.callbacks;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;

public final class PasswordResetSuccessRunnable implements Runnable {

    public final Activity activity;

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.forgot_password_reset_success_title);
        builder.setMessage(R.string.forgot_password_reset_success_message);
        builder.setPositiveButton(R.string.forgot_password_continue_to_lark, new SignInDialogClickListener2(activity));
        // A dialog can only be shown from the activity's main thread, so this runnable must run
        // there.
        builder.show();
    }

    public PasswordResetSuccessRunnable(Activity activity) {
        this.activity = activity;
    }
}
