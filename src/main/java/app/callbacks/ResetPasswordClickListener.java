/*
 * On dialog click, asks Amplify to resend the sign-up confirmation code to the stored email.
 * Success goes to SignUpSuccessConsumer with the code and request code, and failure goes to
 * SignInErrorConsumer.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import com.amplifyframework.core.Amplify;

public final class ResetPasswordClickListener implements DialogInterface.OnClickListener {

    public final int requestCode;
    public final String code;
    public final String email;
    public final Activity activity;

    public ResetPasswordClickListener(String email, Activity activity, String code, int requestCode) {
        this.email = email;
        this.activity = activity;
        this.code = code;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so any button attached to this listener triggers the
        // resend.
        Amplify.Auth.resendSignUpCode(email, new SignUpSuccessConsumer(activity, email, code, requestCode),
                new SignInErrorConsumer(activity));
    }
}
