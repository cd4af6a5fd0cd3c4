/*
 * Amplify error callback for a failed sign-in from an auto sign-in link. It logs the
 * AuthException, dismisses the shared deep-link progress dialog if one is set, and shows the
 * sign-in reboot dialog.
 */
package app.rx;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialog;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.utility.DeepLinkUtils;

import timber.log.Timber;

public final class AutoSignInErrorConsumer implements Consumer
{
	public final Activity activity;

	public AutoSignInErrorConsumer(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void accept(Object authException)
	{
		AuthException exception = (AuthException) authException;
		Timber.e(exception, "Amplify Login Error trying to sign in with auto sign in link", new Object[0]);
		AppCompatDialog progressDialog = DeepLinkUtils.progressDialog;
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		// runOnUiThread creates the dialog on the main thread, whatever thread this callback runs
		// on.
		activity.runOnUiThread(new SignInRebootDialog(activity));
	}
}
