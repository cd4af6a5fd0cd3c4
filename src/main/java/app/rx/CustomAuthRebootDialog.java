/*
 * Runnable that shows a modal alert asking the user to reboot after a custom-auth logout; its
 * single button runs LogoutExitClickListener, which clears the identity and exits the process.
 */
package app.rx;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;

public final class CustomAuthRebootDialog implements Runnable {

    public final Activity activity;

    public CustomAuthRebootDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.logout_custom_auth_reboot_title)
                .setMessage(R.string.logout_custom_auth_reboot_message)
                .setNegativeButton(R.string.error_sign_in_reboot_CTA, new LogoutExitClickListener(activity));
        Dialog alertDialog = alertDialogBuilder.create();
        // With back-button cancel and outside-touch cancel both off, that button is the only way
        // to close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
