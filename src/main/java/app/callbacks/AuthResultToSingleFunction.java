/*
 * Maps an Amplify sign-in result to a new Single whose behaviour comes entirely from
 * SessionIdSubscriber; one stateless shared instance serves every call.
 */
package app.callbacks;

import com.amazonaws.regions.Regions;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.fenmero.meadowlark2.activity.ThirdPartySignInActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.rx.SessionIdSubscriber;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleCreate;

public final class AuthResultToSingleFunction implements Function
{
    public final static AuthResultToSingleFunction INSTANCE = new AuthResultToSingleFunction();

    @Override
    public Object apply(final Object o) throws Exception
    {
        AuthSignInResult result = (AuthSignInResult) o;
		int noResultCode = ThirdPartySignInActivity.noResultCode;
		Regions awsRegion = UserUtils.awsRegion;
		// The result is cast but its fields are not read. Each call wraps the shared
		// SessionIdSubscriber.INSTANCE in a fresh SingleCreate, so every subscription to the
		// returned Single runs that subscriber again.
		return new SingleCreate(SessionIdSubscriber.INSTANCE);
    }
}
