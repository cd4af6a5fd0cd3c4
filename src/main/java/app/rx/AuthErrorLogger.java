/*
 * Shared Amplify failure callback that only logs the AuthException through Timber at debug level.
 * It rethrows nothing and signals no emitter, so the error goes no further.
 */
package app.rx;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;

import timber.log.Timber;

public final class AuthErrorLogger implements Consumer {
    public static final AuthErrorLogger INSTANCE = new AuthErrorLogger();

    public AuthErrorLogger() {
    }

    @Override // com.amplifyframework.core.Consumer
    public final void accept(Object obj) {
        AuthException amplifyException = (AuthException) obj;
        Timber.d(amplifyException);
    }
}
