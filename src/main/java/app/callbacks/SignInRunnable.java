/*
 * Closes the sign-in progress dialog before opening the confirm-email dialog, passing the captured
 * email, password and the constant 1.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.SignInActivity;

public final class SignInRunnable implements Runnable {
    @Override
    public final void run() {
        SignInActivity.dismissProgressDialog();
        SignInActivity.showConfirmEmailDialog(activity, this.email, this.password, 1);
    }

    final SignInActivity activity;

    final String email;
    final String password;

    public SignInRunnable(SignInActivity activity, String email, String password) {

        this.activity = activity;
        this.email = email;
        this.password = password;
    }
}
