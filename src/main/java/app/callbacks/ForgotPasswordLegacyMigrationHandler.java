/*
 * Handles the legacy email check during the forgot-password flow. It runs once the old login API
 * accepts the user's email and password. Depending on the response, it opens email confirmation,
 * starts migrating the legacy user, or logs the stored Amplify error and shows an error dialog.
 */
package app.callbacks;

import com.amplifyframework.auth.AuthException;
import com.fenmero.meadowlark2.activity.ForgotPasswordActivity;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.model.ValidateEmailResponse;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ForgotPasswordLegacyMigrationHandler implements Consumer<ValidateEmailResponse> {

    public final ForgotPasswordActivity activity;
    public final String email;
    /**
     * The Amplify error that started this fallback, used only for logging when no legacy user
     * matches.
     */
    public final AuthException error;

    public ForgotPasswordLegacyMigrationHandler(ForgotPasswordActivity activity, String email, AuthException error) {
        this.activity = activity;
        this.email = email;
        this.error = error;
    }

    @Override
    public final void accept(ValidateEmailResponse response) {
        Timber.i("email and password are valid on old goldfinch login API, therefore we should migrate user");
        // The status is tested first, so an UNCONFIRMED account goes to email confirmation even
        // when emailExists() is true. It reuses activity.newPassword.
        if ("UNCONFIRMED".equals(response.getCognitoUserStatus())) {
            activity.dismissLoadingDialog();
            SignInActivity.showConfirmEmailDialog(activity, email, activity.newPassword, 0);
        } else if (response.emailExists()) {
            activity.dismissLoadingDialog();
            MainActivity.migrateLegacyUser(activity, email, "forgotPassword");
        } else {
            // In this branch the loading dialog is not dismissed here; showErrorDialog(true) is
            // the only UI step.
            Timber.e("Matching email does not exist as a legacy user. Amplify error: %1s", error.toString());
            activity.showErrorDialog(true);
        }
    }
}
