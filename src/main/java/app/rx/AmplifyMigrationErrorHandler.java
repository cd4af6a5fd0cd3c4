/*
 * Amplify failure callback for the social sign-in started by AmplifyAuthSubscriber. It logs the
 * AuthException text and fails the held Single emitter with that same exception, so subscribers
 * receive it through onError.
 */
package app.rx;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;

import io.reactivex.SingleEmitter;
import io.reactivex.internal.operators.single.SingleCreate;

import timber.log.Timber;

public final class AmplifyMigrationErrorHandler implements Consumer {
    public final SingleEmitter $emitter;

    @Override // com.amplifyframework.core.Consumer
    public final void accept(Object obj) {
        // Because of this cast, a failure that is not an AuthException throws ClassCastException
        // here instead of reaching the emitter.
        AmplifyException amplifyException = (AuthException) obj;
        Timber.d("Social Amplify Migration Error %1s", new Object[]{amplifyException.toString()});
        $emitter.onError(amplifyException);
    }

    public AmplifyMigrationErrorHandler(SingleEmitter singleEmitter) {
        this.$emitter = singleEmitter;
    }
}
