/*
 * Amplify error callback for a failed sign-in confirmation. It logs the exception text at debug
 * level, dismisses the shared deep-link progress dialog when one is set, and shows the sign-in
 * reboot dialog on the UI thread.
 */
package app.rx;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialog;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;
import com.fenmero.meadowlark2.utility.DeepLinkUtils;

import app.util.StringHelpers;

import timber.log.Timber;

public final class SignInErrorConsumer implements Consumer
{
	public final Activity activity;

	public SignInErrorConsumer(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void accept(Object authException)
	{
		// The exception text is appended straight after the fixed message, with no separator.
		String message = StringHelpers.newBuilderWith("Amplify Login Error! unable to confirm sign in").append(((AuthException) authException).toString()).toString();
		Timber.d(message, new Object[0]);
		AppCompatDialog progressDialog = DeepLinkUtils.progressDialog;
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		activity.runOnUiThread(new SignInRebootDialog(activity));
	}
}
