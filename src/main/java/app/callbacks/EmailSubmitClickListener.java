/*
 * Confirm button handler for the email code dialog. It takes the entered code, shows a logging-in
 * progress dialog and asks Amplify to confirm the sign-up; the success and error handlers each get
 * the activity, email, password and attempt count.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.amplifyframework.core.Amplify;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.utility.ActivityUtils;

public final class EmailSubmitClickListener implements DialogInterface.OnClickListener {
    public final SignInActivity.EmailSubmittedListener listener;
    public final EditText emailField;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // The field's whole text is sent as the confirmation code, with no trimming.
        String code = emailField.getText().toString();
        // The listener carries the pending sign-in state needed to confirm the code
        ConfirmEmailSubmittedListener submitted = (ConfirmEmailSubmittedListener) listener;
        Activity activity = submitted.activity;
        String email = submitted.email;
        String password = submitted.password;
        int attempt = submitted.attempt;
        ActivityUtils.showProgressDialog(activity, R.string.loading_logging_in);
        Amplify.Auth.confirmSignUp(email, code, new SignUpResultHandler(password, activity, email, attempt),
                new MigrationConfirmationErrorHandler(activity, email, password, attempt));
    }

    public EmailSubmitClickListener(SignInActivity.EmailSubmittedListener listener, EditText emailField) {
        this.listener = listener;
        this.emailField = emailField;
    }
}
