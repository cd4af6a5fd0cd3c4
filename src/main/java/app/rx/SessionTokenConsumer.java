/*
 * An Amplify callback that completes an RxJava Single with the Cognito user pool ID token from a
 * fetched auth session, or with the text "null" when fetching the tokens failed.
 */
package app.rx;

import com.amplifyframework.auth.cognito.AWSCognitoAuthSession;
import com.amplifyframework.core.Consumer;

import io.reactivex.SingleEmitter;

import timber.log.Timber;

public final class SessionTokenConsumer implements Consumer {
    public final SingleEmitter emitter;

    @Override
    public final void accept(final Object o) {
        final AWSCognitoAuthSession awsCognitoAuthSession = (AWSCognitoAuthSession)o;
        // Ordinal 0 is handled as success and 1 as failure; any other ordinal returns without
        // signaling, which leaves the Single pending.
        final int ordinal = awsCognitoAuthSession.getUserPoolTokens().getType().ordinal();
        if (ordinal == 0) {
            Timber.i("Auth Session SUCCEEDED to fetch cognito session id token", new Object[0]);
            emitter.onSuccess(awsCognitoAuthSession.getUserPoolTokens().getValue().getIdToken());
            return;
        }
        if (ordinal != 1) {
            return;
        }
        Timber.e((Throwable)awsCognitoAuthSession.getUserPoolTokens().getError(), "Auth Session FAILED to fetch cognito session id token: ", new Object[0]);
        // Failure is emitted as a success with the literal string "null", so subscribers never see
        // onError from this path.
        emitter.onSuccess("null");
    }

    public SessionTokenConsumer(final SingleEmitter emitter) {
        this.emitter = emitter;
    }
}
