/*
 * Handles a failed Cognito session fetch by logging the AuthException and then completing the
 * waiting Single successfully with the string "null". The subscriber therefore never receives an
 * error and must test for that value.
 */
package app.rx;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;

import io.reactivex.SingleEmitter;

import timber.log.Timber;

public final class CognitoErrorHandler implements Consumer {

    public final SingleEmitter emitter;

    public CognitoErrorHandler(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object value) {

        AuthException error = (AuthException) value;
        Object[] args = new Object[0];
        Timber.e(error, "Error fetching cognito session id token", args);

        // "null" marks a missing session id token
        emitter.onSuccess("null");

    }
}
