package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.SignInActivity;

/**
 * Carries the pending sign-in state of the confirmation-code dialog: EmailSubmitClickListener
 * reads it to confirm the typed code for this email, password and attempt.
 */
public final class ConfirmEmailSubmittedListener implements SignInActivity.EmailSubmittedListener {
    public final Activity activity;
    public final String email;
    public final String password;
    public final int attempt;

    public ConfirmEmailSubmittedListener(Activity activity, String email, String password, int attempt) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.attempt = attempt;
    }
}
