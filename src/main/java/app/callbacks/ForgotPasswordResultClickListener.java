/*
 * Dialog button handler that puts the activity's emailAddress and newPassword into its own
 * launching intent, under the password and username keys that SignInActivityResultConsumer reads,
 * then finishes with RESULT_OK.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenmero.meadowlark2.activity.ForgotPasswordActivity;

public final class ForgotPasswordResultClickListener implements DialogInterface.OnClickListener {

    public final ForgotPasswordActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Reusing getIntent keeps any extras the screen was started with.
        Intent intent = activity.getIntent();
        intent.putExtra("password", activity.emailAddress);
        intent.putExtra("username", activity.newPassword);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public ForgotPasswordResultClickListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }
}
