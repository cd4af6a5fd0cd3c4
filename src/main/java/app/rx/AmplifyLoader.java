/*
 * Single source that asks Amplify Auth for the current auth session, then completes the emitter
 * through a SessionTokenConsumer on success or a CognitoErrorHandler on failure.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.amplifyframework.core.Amplify;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class AmplifyLoader implements SingleOnSubscribe
{
	public static final AmplifyLoader INSTANCE = new AmplifyLoader();

	@Override
	public final void subscribe(SingleEmitter emitter)
	{
		Regions aWSRegion = UserUtils.awsRegion;
		Amplify.Auth.fetchAuthSession(
				new SessionTokenConsumer(emitter),
				new CognitoErrorHandler(emitter)
		);
	}
}
