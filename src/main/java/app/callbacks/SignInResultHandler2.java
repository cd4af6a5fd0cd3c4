/*
 * Handles the outcome of a sign-in Single as a (value, error) pair. When a token is stored and no
 * error came, it opens the main screen. Otherwise it falls back to email validation for the
 * session id, run on the io scheduler with results on the main thread.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

public final class SignInResultHandler2 implements BiConsumer
{
	public SignInResultHandler2(final Activity activity, final String sessionId)
	{
		this.activity = activity;
		this.sessionId = sessionId;
	}

	public final Activity activity;
	public final String sessionId;

	@Override public void accept(final Object o, final Object o2) throws Exception
	{
		Throwable throwable = (Throwable) o2;
		int attemptCount = SignInActivity.attemptCount;
		// Success needs both a stored token and no error; a missing token alone is enough to take
		// the validation path.
		if(!(UserUtils.getLarkToken() == null || throwable != null))
		{
			Intent intent = new Intent(activity, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and drops the
			// activities above it, instead of stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
		}
		else
		{
			// Validation success and failure go to ValidateEmailConsumer and
			// EmailValidationErrorConsumer, each given the same activity and session id.
			ServerInterface.validateEmail2(sessionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ValidateEmailConsumer(activity, sessionId),
					new EmailValidationErrorConsumer(sessionId, activity));
		}
	}
}
