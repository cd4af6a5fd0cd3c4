/*
 * Amplify error callback for a password reset that checks the email with the server before
 * deciding how to go on. The check runs on the io scheduler and delivers its result on the main
 * thread. A response goes to the legacy migration handler and a failure goes to
 * ForgotPasswordErrorConsumer2, and both keep the original AuthException.
 */
package app.callbacks;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.activity.ForgotPasswordActivity;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ForgotPasswordErrorConsumer implements Consumer {
    public final ForgotPasswordActivity activity;
    public final String email;

    @Override
    public final void accept(Object obj) {
        AuthException exception = (AuthException) obj;
        // The empty subscribe callbacks start the request, and the error callback stops a failure
        // that doOnError already handled from reaching RxJava's global error handler.
        ServerInterface.validateEmail2(email).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new ForgotPasswordLegacyMigrationHandler(activity, email, exception))
                .doOnError(new ForgotPasswordErrorConsumer2(activity, exception)).subscribe(result -> { }, error -> { });
    }

    public ForgotPasswordErrorConsumer(ForgotPasswordActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }
}
