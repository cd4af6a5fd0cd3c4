/*
 * Consumer for an e-mail validation response. It leaves a Bugsnag breadcrumb with the source
 * e-mail, the Cognito status and the user id, then opens either the confirm-e-mail dialog or the
 * auth error dialog depending on that status.
 */
package app.callbacks;

import android.app.Activity;

import com.bugsnag.android.Bugsnag;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.model.ValidateEmailResponse;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.util.StringHelpers;

import io.reactivex.functions.Consumer;

public final class EmailValidationHandler implements Consumer<ValidateEmailResponse> {
    public final String email;
    public final Activity activity;
    public final String name;

    public EmailValidationHandler(String email, Activity activity, String name) {
        this.email = email;
        this.activity = activity;
        this.name = name;
    }

    @Override
    public final void accept(ValidateEmailResponse validateEmailResponse) {
        // StringBuilder appends a null status or a null user id as the text "null", so missing
        // values still show up in the breadcrumb.
        Bugsnag.getClient().leaveBreadcrumb(StringHelpers.newBuilderWithThreeStrings("Validate Email codeConfirmation/resetPassword, source: ",
                email, " cognito state: ").append(validateEmailResponse.getCognitoUserStatus()).append(" user Id: ").append(UserUtils.getUserId()).toString());

        // Only the exact, case-sensitive status "UNCONFIRMED" asks for confirmation, passing the
        // e-mail that checkUser validated, no password and request code 0. Any other status,
        // including null, counts as validated.
        if("UNCONFIRMED".equals(validateEmailResponse.getCognitoUserStatus())) {
            // The dialog gets the stored user e-mail when there is one and falls back to the login
            // e-mail otherwise.
            SignInActivity.showConfirmEmailDialog(activity, UserUtils.getUserEmail() != null ? UserUtils.getUserEmail() : UserUtils.getEmailLogin(), null, 0);
        } else {
            // The auth error dialog receives the name supplied at construction.
            MainActivity.showAuthErrorDialog(activity, name);
        }
    }
}
