/*
 * Handles a dialog button click during sign-in by asking Amplify Auth to resend the sign-up
 * confirmation code to the stored email. The success handler gets the activity, email, secondary
 * text and option so it can move on, and failures go to a consumer bound to the same activity.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import com.amplifyframework.core.Amplify;
import com.fenmero.meadowlark2.activity.SignInActivity;

public final class AmplifySignInDialogListener implements DialogInterface.OnClickListener {
    public final String email;
    public final Activity activity;
    public final String secondaryText;
    public final int option;

    public AmplifySignInDialogListener(String email, Activity activity, String secondaryText, int option) {
        this.email = email;
        this.activity = activity;
        this.secondaryText = secondaryText;
        this.option = option;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int attempts = SignInActivity.attemptCount;
        Amplify.Auth.resendSignUpCode(email, new SignUpNavigationHandler(activity, email, secondaryText, option), new SignInFailureConsumer(activity));
    }
}
