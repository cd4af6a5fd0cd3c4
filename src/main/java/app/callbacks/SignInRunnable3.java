/*
 * Runnable that closes the sign-in progress dialog and then shows the wrong-code dialog with the
 * captured user name, token and login mode.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.SignInActivity;

public final class SignInRunnable3 implements Runnable
{
	public SignInRunnable3(final Activity activity, final String userName, final String authToken,
		final int loginMode)
	{
		this.activity = activity;
		this.userName = userName;
		this.authToken = authToken;
		this.loginMode = loginMode;
	}

	public final Activity activity;
	public final String userName;
	public final String authToken;
	public final int loginMode;

	@Override public void run()
	{
		// The progress dialog is dismissed first, so the wrong-code dialog is the one left on
		// screen.
		SignInActivity.dismissProgressDialog();
		SignInActivity.showWrongCodeDialog(activity, userName, authToken, loginMode);
	}
}
