/*
 * Handles the outcome of a third-party sign-in Single. It first closes the loading dialog if it is
 * showing. A failure with a stored token but a JWT lacking its id or UUID sends the user to
 * sign-up. A token with no error finishes with RESULT_OK, and every other case clears the token
 * and shows an error dialog.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.CreateAccountActivity;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.ThirdPartySignInActivity;
import com.fenmero.meadowlark2.model.JWTBody;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.BiConsumer;

public final class ThirdPartySignInResultHandler implements BiConsumer
{
	public ThirdPartySignInResultHandler(final ThirdPartySignInActivity activity)
	{
		this.activity = activity;
	}

	public final ThirdPartySignInActivity activity;

	@Override public void accept(final Object o, final Object o2) throws Exception
	{
		Throwable throwable = (Throwable) o2;
		Dialog dialog = activity.loadingDialog;
		// The dialog may not exist yet, and dismissal is only attempted while it is showing.
		if(dialog != null)
		{
			if(dialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
		}

		String larkToken = UserUtils.getLarkToken();
		// Only the case of a failure while a token is stored checks the JWT; a missing token goes
		// straight to the error dialog below.
		if(throwable != null && larkToken != null)
		{
			JWTBody larkJwt = UserUtils.getJwtBody();
			boolean oldHasAll = false;
			// oldHasAll ends true only when the JWT exists and both getLarkId() and getLarkUUID()
			// are non-null; a null JWT leaves it false.
			if(larkJwt != null)
			{
				boolean newHasAll = true;
				if(larkJwt.getLarkId() != null)
				{
					newHasAll &= true;
				}
				else
				{
					newHasAll &= false;
				}

				if(larkJwt.getLarkUUID() != null)
				{
					newHasAll &= true;
				}
				else
				{
					newHasAll &= false;
				}

				oldHasAll = newHasAll;
				if(newHasAll)
				{
					oldHasAll = newHasAll & true;
				}
				else
				{
					oldHasAll = newHasAll & false;
				}
			}

			// An incomplete JWT records "missing_lark_id", opens sign-up and returns, so no error
			// dialog is shown. With a complete JWT the error still reaches the dialog branch,
			// because throwable is non-null.
			if(!oldHasAll)
			{
				com.fenmero.meadowlark2.utility.ActivityUtils.trackEvent("missing_lark_id", null);
				CreateAccountActivity.launchSignUpPage(activity, false);
				return;
			}
		}

		if(larkToken != null && throwable == null)
		{
			// The start screen is the first of its task (MainActivity finished when it opened it):
			// nothing waits for its result, so the main screen opens from here.
			if(activity.getCallingActivity() == null)
			{
				activity.startActivity(new Intent(activity, MainActivity.class));
			}
			// RESULT_OK reaches a caller that started this screen for a result; finish closes it
			// either way.
			activity.setResult(Activity.RESULT_OK, null);
			activity.finish();
		}
		else
		{
			AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setTitle(R.string.error_sign_in_title);
			b.setMessage(R.string.error_sign_in_social_message);
			b.setNegativeButton(android.R.string.ok, null);
			dialog = b.create();
			// The stored token is cleared on every failure path that reaches the dialog, so a
			// later sign-in starts with no token.
			UserUtils.setLarkToken(null, false);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog.show();
		}
	}
}
