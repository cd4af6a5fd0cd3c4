/*
 * Error handler for email validation during sign-in. It logs the email with the error text and
 * shows SignInActivity's sign-in error for the stored activity. The constructor takes the email
 * before the activity.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.SignInActivity;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ValidateEmailErrorConsumer implements Consumer {
    public final Activity activity;
    public final String email;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        int i = SignInActivity.attemptCount;
        Object[] objArr = {email, th.toString()};
        // %1s and %2s are minimum widths, not argument indexes, so the email and the error fill
        // the placeholders in order.
        Timber.d("Validate email %1s, error %2s", objArr);
        SignInActivity.showSignInError(activity);
    }

    public ValidateEmailErrorConsumer(String str, Activity activity) {
        this.email = str;
        this.activity = activity;
    }
}
