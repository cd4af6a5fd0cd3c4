/*
 * Runnable that closes the sign-in progress dialog, then shows SignInActivity's wrong-code dialog
 * with the e-mail, password and request code captured at construction.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.SignInActivity;

public final class SignInRunnable2 implements Runnable {
    public final Activity activity;
    public final String email;
    public final String password;
    public final int requestCode;

    public SignInRunnable2(Activity activity, String email, String password, int requestCode) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        // Dismissing first means the progress dialog does not stay on screen above the wrong-code
        // dialog.
        SignInActivity.dismissProgressDialog();
        SignInActivity.showWrongCodeDialog(activity, email, password, requestCode);
    }
}
