/*
 * Adapts Amplify's callback-style sign-in failure to a Single, so the subscriber of the Single
 * that owns this emitter receives the AuthException as its error.
 */
package app.callbacks;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;

import io.reactivex.SingleEmitter;
import io.reactivex.internal.operators.single.SingleCreate;

import timber.log.Timber;

/**
 * Amplify sign-in error callback: logs the exception and passes it to the emitter.
 *
 */
public final class CognitoSignInErrorHandler implements Consumer<AuthException> {
    public final SingleEmitter emitter;

    public CognitoSignInErrorHandler(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void accept(AuthException authException) {
        // Timber uses the first argument as the format string, so the exception text becomes the
        // message and the label is only a format argument.
        Timber.d(authException.toString(), new Object[]{" Cognito sign in error"});
        emitter.onError(authException);
    }
}
