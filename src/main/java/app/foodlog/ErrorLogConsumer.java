/*
 * A single shared, stateless Rx error handler that logs each throwable at debug level through
 * Timber.
 */
package app.foodlog;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorLogConsumer implements  Consumer<Throwable> {
    public static final ErrorLogConsumer instance = new ErrorLogConsumer();

    @Override
    public void accept(Throwable throwable) {
        Timber.d(throwable);
    }
}
