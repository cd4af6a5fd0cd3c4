/*
 * Emits an AccessResponse for a session token given at construction. Before emitting, it stores
 * the token through UserUtils; the literal string "null" is turned into an error.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;

public final class SessionTokenSingle implements SingleOnSubscribe
{
	public SessionTokenSingle(final String token)
	{
		this.token = token;
	}

	public final String token;

	@Override
	public void subscribe(final SingleEmitter emitter)
	{
		int attemptCount = SignInActivity.attemptCount;
		// The check is against the four-character string "null", not a null reference. A null
		// token field would make equals throw NullPointerException inside subscribe.
		if(!token.equals("null"))
		{
			UserUtils.setLarkToken(token, false);
			AccessResponse response =
				new AccessResponse(new AccessResponse.Token("", token), false);
			emitter.onSuccess(response);
		}
		else
		{
			Throwable t = new Throwable("Error fetching session id");
			emitter.onError(t);
		}
	}
}
