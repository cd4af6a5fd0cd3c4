/*
 * Dialog button handler that deletes the account on the server, signs out through SystemUtils on
 * success, and shows an error toast on failure.
 */
package app.rx;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.DialogInterface;

import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.completable.CompletableError;

public final class DeleteAccountClickListener implements DialogInterface.OnClickListener
{
	public final Context context;

	public DeleteAccountClickListener(Context context)
	{
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Completable completable;
		// Without a stored token no request is made. The Completable fails at once with an
		// AuthenticatorException, which reaches the same ErrorToastConsumer.
		if (UserUtils.getLarkToken() == null)
		{
			AuthenticatorException e = new AuthenticatorException("Access token is missing.");
			completable = new CompletableError(e);
		}
		else
		{
			completable = ServerInterface.getServerInterface().deleteAccount();
		}

		// subscribeOn only sets where the subscription starts. No observeOn is applied, so the
		// callbacks run on whatever thread the Completable signals on.
		completable.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(
						() -> SystemUtils.signOutAuth(context),
						new ErrorToastConsumer(context)
				);
	}
}
