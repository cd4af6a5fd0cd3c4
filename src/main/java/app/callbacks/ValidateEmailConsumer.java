/*
 * Sign-in callback that picks the next step from the server's account status for an email.
 * Unconfirmed accounts get the confirm email dialog, confirmed or unknown emails get a sign-in
 * error dialog, and other existing accounts go through legacy user migration. Every branch
 * dismisses the progress dialog.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.model.ValidateEmailResponse;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ValidateEmailConsumer implements Consumer {
    public final Activity activity;
    public final String email;

    @Override
    public final void accept(Object object) {
        ValidateEmailResponse validateEmailResponse = (ValidateEmailResponse) object;
        // Checked first, so an UNCONFIRMED status wins even when emailExists is false.
        if ("UNCONFIRMED".equals(validateEmailResponse.getCognitoUserStatus())) {
            SignInActivity.dismissProgressDialog();
            // Starts the confirmation with no password and an attempt count of 0.
            SignInActivity.showConfirmEmailDialog(activity, email, null, 0);
        } else if ("CONFIRMED".equals(validateEmailResponse.getCognitoUserStatus()) || !validateEmailResponse.emailExists()) {
            Object[] args = {email, validateEmailResponse.getCognitoUserStatus()};
            Timber.d("Validate email %1s, status: %2s", args);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.error_sign_in_title);
            builder.setMessage(R.string.error_sign_in_message);
            builder.setNegativeButton(android.R.string.ok, new SignInDismissListener(activity));
            Dialog dialog = builder.create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
            // In this branch the progress dialog is dismissed after the error dialog is up, unlike
            // the other two branches.
            SignInActivity.dismissProgressDialog();
        } else {
            SignInActivity.dismissProgressDialog();
            MainActivity.migrateLegacyUser(activity, email, "SignInActivity.signInWithAmplify");
        }
    }

    public ValidateEmailConsumer(Activity activity, String email) {
        this.activity = activity;
        this.email = email;
    }
}
