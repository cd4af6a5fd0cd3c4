/*
 * Handles a failed email validation during sign-in. It logs the email and the error through
 * Timber, shows the generic try-again dialog, and then dismisses the sign-in screen's progress
 * dialog.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.SignInActivity;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class EmailValidationErrorConsumer implements Consumer {
    public final String email;
    public final Activity activity;

    public EmailValidationErrorConsumer(String email, Activity activity) {
        this.email = email;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        int attempts = SignInActivity.attemptCount;
        Timber.d("Validate email %1s, error: %2s", email, throwable.toString());
        // The dialog text comes from a string resource, so the raw error is only logged here.
        SignInActivity.showSomethingWentWrongDialog(activity, activity.getString(R.string.try_again_generic_error));
        SignInActivity.dismissProgressDialog();
    }
}
