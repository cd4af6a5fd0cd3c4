/*
 * Handles an Amplify migration confirmation failure. It logs the error, then runs SignInRunnable2
 * on the UI thread with the stored email, password and request code.
 */
package app.callbacks;

import android.app.Activity;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;

import timber.log.Timber;

public final class MigrationConfirmationErrorHandler implements Consumer<AuthException> {

    public final Activity activity;
    public final String email;
    public final String password;
    public final int requestCode;

    public MigrationConfirmationErrorHandler(Activity activity, String email, String password, int requestCode) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.requestCode = requestCode;
    }

    @Override
    public final void accept(AuthException error) {
        Timber.e("Amplify Migration Confirmation Error: %1s", error.toString());
        // runOnUiThread is used because this callback's thread is not assumed to be the main
        // thread.
        activity.runOnUiThread(new SignInRunnable2(activity, email, password, requestCode));
    }
}
