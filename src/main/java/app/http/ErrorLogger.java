/*
 * Logs each error it receives at debug level and does nothing more; the error is not rethrown.
 */
package app.http;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorLogger implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override public void accept(Throwable throwable) {
        Timber.d(throwable);
    }
}
