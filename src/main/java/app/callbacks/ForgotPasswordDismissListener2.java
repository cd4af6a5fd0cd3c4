/*
 * Dialog button handler that clears the stored user identity and closes the password reset screen
 * with result code 100. SignInActivityResultConsumer answers that code by cancelling and
 * finishing.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.ForgotPasswordActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

public final class ForgotPasswordDismissListener2 implements DialogInterface.OnClickListener {

    public final ForgotPasswordActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserUtils.clearUserIdentity();
        activity.setResult(100, null);
        activity.finish();
    }

    public ForgotPasswordDismissListener2(ForgotPasswordActivity activity) {
        this.activity = activity;
    }
}
