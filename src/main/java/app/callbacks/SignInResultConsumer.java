/*
 * Bridges an Amplify sign-in callback to an RxJava Single, logging the result and passing it on to
 * the emitter.
 */
package app.callbacks;

import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.core.Consumer;

import io.reactivex.SingleEmitter;

import timber.log.Timber;

public final class SignInResultConsumer implements Consumer {

    public final SingleEmitter emitter;

    public SignInResultConsumer(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object signInResult) {
        // The result must be an AuthSignInResult; the message only reflects whether sign-in
        // finished.
        Timber.i(((AuthSignInResult)signInResult).isSignInComplete() ? "Amplify Sign in succeeded" : "Cognito Sign in not complete",
                new Object[0]);
        // Success is emitted even when sign-in is not complete, so subscribers must check the
        // result themselves.
        emitter.onSuccess(signInResult);

    }
}
