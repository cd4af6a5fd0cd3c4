/*
 * Handles an email validation response during sign-in and chooses one of three outcomes from the
 * account status. An UNCONFIRMED account reopens the email confirmation dialog with the stored
 * credentials. An existing email whose status is neither CONFIRMED nor UNCONFIRMED goes to
 * migrateLegacyUser. Everything else shows a sign-in error.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.model.ValidateEmailResponse;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class EmailValidationConsumer implements Consumer {
    public final Activity activity;
    public final String email;
    public final String password;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        ValidateEmailResponse validateEmailResponse = (ValidateEmailResponse) obj;
        int i = SignInActivity.attemptCount;
        Timber.Tree tree = Timber.asTree();
        tree.d("email and password are valid on old goldfinch login API, therefore we should migrate user", new Object[0]);
        // Comparing from the literal lets a null status fail the test instead of throwing.
        if ("UNCONFIRMED".equals(validateEmailResponse.getCognitoUserStatus())) {
            SignInActivity.dismissProgressDialog();
            SignInActivity.showConfirmEmailDialog(activity, email, password, 0);
        } else if (!"CONFIRMED".equals(validateEmailResponse.getCognitoUserStatus()) && validateEmailResponse.emailExists()) {
            SignInActivity.dismissProgressDialog();
            tree.d("email and password are valid on old goldfinch login API, therefore we should migrate user", new Object[0]);
            MainActivity.migrateLegacyUser(activity, null, "SignInActivity.processAccessResponse");
        } else {
            // %2s pads the status to at least two characters and is not an argument index.
            tree.d("Validate email %1s, status: %2s", email, validateEmailResponse.getCognitoUserStatus());
            SignInActivity.showSignInError(activity);
        }
    }

    public EmailValidationConsumer(Activity activity, String str, String str2) {
        this.activity = activity;
        this.email = str;
        this.password = str2;
    }
}
