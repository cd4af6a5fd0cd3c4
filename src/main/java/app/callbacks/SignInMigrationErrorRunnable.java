/*
 * Shows the user a migration failure. It dismisses progress, picks a message, reports the error to
 * SystemUtils and Bugsnag, and opens the something-went-wrong dialog. When the cause's message
 * carries the service's error text, that text is used; otherwise the generic try-again string is
 * shown.
 */
package app.callbacks;

import com.amplifyframework.auth.AuthException;
import com.bugsnag.android.Bugsnag;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.utility.SystemUtils;

public final class SignInMigrationErrorRunnable implements Runnable {

    public final SignInActivity activity;
    public final AuthException error;

    public SignInMigrationErrorRunnable(SignInActivity activity, AuthException error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        SignInActivity.dismissProgressDialog();
        Throwable cause = error.getCause();
        String message = cause != null ? cause.getMessage() : null;
        String string = activity.getString(R.string.try_again_generic_error);
        // Use the service's error text, up to the next comma, when the message carries one
        if (message != null && message.contains("x-amzn-ErrorMessage=")) {
            // 20 is the length of the marker text, so start points just past the equals sign.
            int start = message.indexOf("x-amzn-ErrorMessage=") + 20;
            int end = message.indexOf(',', start);
            // For "...x-amzn-ErrorMessage=User exists, ..." the text is "User exists". With no
            // comma after the marker, end is -1 and the generic text stays. An empty segment also
            // keeps the generic text.
            if (end > start) {
                string = message.substring(start, end);
            }
        }
        // Reporting happens before the dialog opens, so both tools record the error whatever the
        // user does next.
        SystemUtils.reportError(error, "Error in Amplify Migration, failed to show email confirmation screen.");
        Bugsnag.notify(error);
        SignInActivity.showSomethingWentWrongDialog(activity, string);
    }
}
