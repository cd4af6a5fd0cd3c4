/*
 * Amplify sign-up callback that ignores the result's contents and opens the confirm-e-mail dialog
 * with the captured e-mail, password and request code. Unlike SignUpResultHandler, it does not
 * check isSignUpComplete.
 */
package app.callbacks;

import android.app.Activity;

import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.activity.SignInActivity;

public final class SignUpNavigationHandler implements Consumer<AuthSignUpResult> {
    public final Activity activity;
    public final String email;
    public final String password;
    public final int requestCode;

    public SignUpNavigationHandler(Activity activity, String email, String password, int requestCode) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.requestCode = requestCode;
    }

    @Override
    public final void accept(AuthSignUpResult authSignUpResult) {
        SignInActivity.showConfirmEmailDialog(activity, this.email, this.password, this.requestCode);
    }
}
