/*
 * Logs a successful Amplify sign-in result at info level and then passes the same result object,
 * unchanged, to the waiting Single.
 */
package app.rx;

import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.core.Consumer;

import io.reactivex.SingleEmitter;

import timber.log.Timber;

public final class SignInResultHandler2 implements Consumer {
    public final SingleEmitter emitter;

    public SignInResultHandler2(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object value) {
        AuthSignInResult signInResult = (AuthSignInResult) value;
        Object[] args = new Object[]{signInResult.toString()};
        Timber.i("Social Amplify Migration %1s", args);
        emitter.onSuccess(signInResult);
    }
}
