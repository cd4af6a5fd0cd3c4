/*
 * Amplify sign-up callback with three outcomes. If sign-up is complete and there is no e-mail, the
 * progress dialog closes and a password-reset success runnable runs. If it is complete with an
 * e-mail, an access request goes through UserSyncTransformer and SignInResultHandler2 gets the
 * result on the main thread. Otherwise SignInRunnable3 runs on the UI thread.
 */
package app.callbacks;

import android.app.Activity;

import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.core.Consumer;
import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.rx.UserSyncTransformer;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public final class SignUpResultHandler implements Consumer<AuthSignUpResult> {
    public final String email;
    public final Activity activity;
    public final String username;
    public final int requestCode;

    public SignUpResultHandler(String email, Activity activity, String username, int requestCode) {
        this.email = email;
        this.activity = activity;
        this.username = username;
        this.requestCode = requestCode;
    }

    @Override
    public final void accept(AuthSignUpResult authSignUpResult) {
        if(authSignUpResult.isSignUpComplete()) {
            if(email == null) {
                SignInActivity.dismissProgressDialog();
                activity.runOnUiThread(new PasswordResetSuccessRunnable(activity));
            }
            else {
                com.fenmero.meadowlark2.utility.ActivityUtils.logSignIn("sign_in");
                // The username field is stored as the login e-mail, and createAccessRequest then
                // receives username and email in that order.
                UserUtils.setEmailLogin(username);

                Single single = SignInActivity.createAccessRequest(username, email);
                LarkApplication larkApplication = LarkApplication.instance;

                single.compose(new UserSyncTransformer(false, larkApplication))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnEvent(new SignInResultHandler2(activity, username))
                        .subscribe(Functions.emptyConsumer(), ErrorLogConsumer.INSTANCE);
            }
        }
        else {
            Timber.d("Amplify Migration Confirmation: not complete", new Object[0]);
            activity.runOnUiThread(new SignInRunnable3(activity, username, email, requestCode));
        }
    }
}
