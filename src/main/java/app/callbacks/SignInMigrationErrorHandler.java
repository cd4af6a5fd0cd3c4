/*
 * Logs an Amplify migration error, then shows it to the user through SignInMigrationErrorRunnable
 * on the UI thread.
 */
package app.callbacks;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.activity.SignInActivity;

import timber.log.Timber;

public final class SignInMigrationErrorHandler implements Consumer<AuthException> {

    public final SignInActivity activity;

    public SignInMigrationErrorHandler(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(AuthException error) {
        Timber.e(error, "Error in Amplify Migration");
        activity.runOnUiThread(new SignInMigrationErrorRunnable(activity, error));
    }
}
