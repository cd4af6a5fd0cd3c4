/*
 * Amplify sign-in error callback that shows the generic failure dialog on the activity with the
 * exception's message; the item must be an AuthException, or the cast throws.
 */
package app.callbacks;

import android.app.Activity;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.activity.SignInActivity;

public final class SignInFailureConsumer implements Consumer {

    public final Activity activity;

    @Override
    public final void accept(Object result) {
        Exception exception = (AuthException) result;
        SignInActivity.showSomethingWentWrongDialog(activity, exception.getMessage());
    }

    public SignInFailureConsumer(Activity activity) {
        this.activity = activity;
    }
}
