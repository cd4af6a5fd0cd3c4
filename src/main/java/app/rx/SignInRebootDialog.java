/*
 * Runnable showing a modal alert that asks the user to reboot after a sign-in error; its only
 * button hands the activity to LogoutConfirmListener.
 */
package app.rx;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;

public final class SignInRebootDialog implements Runnable {

    public final Activity activity;

    public SignInRebootDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.error_sign_in_reboot_title)
                .setMessage(R.string.error_sign_in_reboot_message)
                .setNegativeButton(R.string.error_sign_in_reboot_CTA, new LogoutConfirmListener(activity));
        Dialog alertDialog = alertDialogBuilder.create();
        // Both cancel paths are switched off, so the dialog closes only through that button.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
