/*
 * Single source that starts an Amplify sign-in with the stored email and password on each
 * subscription. It gives the emitter to both the result handler and the error handler, so they
 * decide the Single's outcome.
 */
package app.callbacks;

import com.amplifyframework.core.Amplify;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class SignInWithAmplifySubscribe implements SingleOnSubscribe {

    public final String email;
    public final String password;

    @Override
    public final void subscribe(final SingleEmitter singleEmitter) {
        Amplify.Auth.signIn(email, password, new SignInResultConsumer(singleEmitter),
                new CognitoSignInErrorHandler(singleEmitter));
    }

    public SignInWithAmplifySubscribe(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
