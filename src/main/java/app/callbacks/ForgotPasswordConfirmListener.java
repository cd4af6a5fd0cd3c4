/*
 * Dialog button listener that sends user feedback from the forgot-password screen. It then
 * finishes that screen with result code 100 and no data Intent, whichever button index is passed.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.fenmero.meadowlark2.activity.ForgotPasswordActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.Objects;

public final class ForgotPasswordConfirmListener implements DialogInterface.OnClickListener {
    public final ForgotPasswordActivity activity;

    public ForgotPasswordConfirmListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Objects.requireNonNull(activity);
        UserUtils.sendFeedback(activity);
        activity.setResult(100, null);
        activity.finish();
    }
}
