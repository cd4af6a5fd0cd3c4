/*
 * Reacts to a failed sign-in stream. The consumer casts its argument to a Throwable and logs it
 * through Timber. It then dismisses the progress dialog on the captured activity and, for
 * non-Cognito users, shows the auth error dialog for the captured session id.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class AuthFailureHandler implements Consumer
{
	public AuthFailureHandler(final Activity activity, final String sessionId)
	{
		this.activity = activity;
		this.sessionId = sessionId;
	}

	public final Activity activity;
	public final String sessionId;

	@Override public void accept(final Object o) throws Exception
	{
		Throwable throwable = (Throwable) o;
		ConversationFragment conversationFragment = MainActivity.conversationFragment;
		Timber.e(throwable, "handleAuthResponse failed", new Object[0]);
		MainActivity.dismissDialog(activity);
		// Cognito users get no error dialog from this handler; for them the failure is only logged
		// and the dialog dismissed.
		if(!UserUtils.isCognitoUser())
		{
			MainActivity.showAuthErrorDialog(activity, sessionId);
		}
	}
}
