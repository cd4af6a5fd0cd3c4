/*
 * Amplify sign-up success callback that opens SignInActivity's email confirmation dialog with the
 * stored email and password. It does not read the sign-up result itself.
 */
package app.callbacks;

import android.app.Activity;

import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.activity.SignInActivity;

public final class SignUpSuccessConsumer implements Consumer {
    public final Activity activity;
    public final int attemptCount;
    public final String email;
    public final String password;

    @Override // com.amplifyframework.core.Consumer
    public final void accept(Object obj) {
        AuthSignUpResult authSignUpResult = (AuthSignUpResult) obj;
        // The count is raised by one here, so a consumer built with 0 passes 1.
        // EmailValidationConsumer opens the same dialog with 0.
        SignInActivity.showConfirmEmailDialog(activity, email, password, attemptCount + 1);
    }

    public SignUpSuccessConsumer(Activity activity, String str, String str2, int i) {
        this.activity = activity;
        this.email = str;
        this.password = str2;
        this.attemptCount = i;
    }
}
