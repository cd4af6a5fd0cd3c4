/*
 * Shared stateless function that discards the Amplify sign-in result and returns a new Single
 * created from SessionIdSubscriber.INSTANCE, so the stream continues with that Single.
 */
package app.callbacks;

import com.amplifyframework.auth.result.AuthSignInResult;

import app.rx.SessionIdSubscriber;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleCreate;

public final class SignInResultToSingleMapper implements Function {
    public static final SignInResultToSingleMapper instance = new SignInResultToSingleMapper();

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        AuthSignInResult it = (AuthSignInResult) obj;

        return new SingleCreate(SessionIdSubscriber.INSTANCE);
    }
}
