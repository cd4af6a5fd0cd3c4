/*
 * Dialog button listener that routes the next sign-in step according to the kind of host activity.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.SignInActivity;

public final class SignInDialogClickListener2 implements DialogInterface.OnClickListener {
    public final Activity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int i = SignInActivity.attemptCount;
        // Inside MainActivity, ActivityFlagRunnable runs on a new background thread and the
        // activity stays open. Any other activity starts SignInActivity with request code 10 and
        // then finishes itself.
        if (activity instanceof MainActivity) {
            new Thread(new ActivityFlagRunnable(activity)).start();
            return;
        }
        Intent intent = new Intent(activity, (Class<?>) SignInActivity.class);
        activity.startActivityForResult(intent, 10);
        activity.finish();
    }

    public SignInDialogClickListener2(Activity activity) {
        this.activity = activity;
    }
}
