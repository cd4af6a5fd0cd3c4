/*
 * Error handler for a failure that follows an earlier AuthException in the forgot-password flow.
 * It logs both errors and then shows the activity's error dialog with the argument false.
 */
package app.callbacks;

import com.amplifyframework.auth.AuthException;
import com.fenmero.meadowlark2.activity.ForgotPasswordActivity;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import timber.log.Timber;

public final class ForgotPasswordErrorConsumer2 implements Consumer {
    public final ForgotPasswordActivity activity;
    public final AuthException authException;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        Objects.requireNonNull(activity);
        Object[] objArr = {authException.toString(), th.toString()};
        // %1s is a plain %s with minimum width 1, not an index. The two placeholders therefore
        // take the AuthException text and the throwable text in order.
        Timber.d("Forgot password send email error %1s, check legacy error: %1s", objArr);
        activity.showErrorDialog(false);
    }

    public ForgotPasswordErrorConsumer2(ForgotPasswordActivity forgotPasswordActivity, AuthException authException) {
        this.activity = forgotPasswordActivity;
        this.authException = authException;
    }
}
