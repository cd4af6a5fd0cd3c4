/*
 * Acts on the next step Amplify returns after a password reset request. DONE shows the success
 * dialog. CONFIRM_RESET_PASSWORD_WITH_CODE fills in the directions with the entered email and
 * moves the flow to code-and-password entry. Any exception while reading the step or updating
 * views shows an email error dialog instead.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.step.AuthResetPasswordStep;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ForgotPasswordActivity;

import timber.log.Timber;

public final class ResetPasswordResultHandler implements Consumer<AuthResetPasswordResult> {

    public final ForgotPasswordActivity activity;

    public ResetPasswordResultHandler(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(AuthResetPasswordResult result) {
        try {
            AuthResetPasswordStep step = result.getNextStep().getResetPasswordStep();
            // Only these two steps are handled; any other step leaves the screen and the loading
            // dialog as they are.
            if (step.equals(AuthResetPasswordStep.DONE)) {
                activity.showResetSuccessDialog();
            } else if (step.equals(AuthResetPasswordStep.CONFIRM_RESET_PASSWORD_WITH_CODE)) {
                String email = activity.inputEmail.getText().toString();
                // The directions string must hold one format slot, which receives the email typed
                // in the input.
                String directions = String.format(activity.getString(R.string.reset_password_directions), email);
                activity.directionsPartTwo.setText(directions);
                Timber.i("Forgot password email sent %1s", result.toString());
                activity.dismissLoadingDialog();
                // The flow state changes last, after the directions text is set and the loading
                // dialog is dismissed.
                activity.setFlowState(ForgotPasswordActivity.ForgotPasswordFlowState.SHOULD_ENTER_PASSWORD_AND_CODE);
            }
        } catch (Exception e) {
            Timber.e("Encountered an exception while trying to process next steps for resetting password %1s", e.toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.error_forgot_password_title);
            builder.setMessage(R.string.error_forgot_password_email_message);
            // The OK button uses ForgotPasswordDismissListener2 to handle closing.
            builder.setPositiveButton(android.R.string.ok, new ForgotPasswordDismissListener2(activity));
            Dialog dialog = builder.create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
            activity.dismissLoadingDialog();
        }
    }
}
