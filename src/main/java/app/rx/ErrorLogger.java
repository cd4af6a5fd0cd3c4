/*
 * Shared error callback that logs the throwable at debug level and does nothing else.
 */
package app.rx;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorLogger implements Consumer<Throwable> {

    public static final ErrorLogger INSTANCE = new ErrorLogger();
    @Override
    public void accept(final Throwable throwable) {
        Timber.d(throwable);
    }
}
