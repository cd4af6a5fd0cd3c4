/*
 * Error callback that logs the received Throwable at debug level through Timber; a shared static
 * instance is provided.
 */
package app.input;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorLogConsumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        Timber.d(th);
    }

    public static final ErrorLogConsumer instance = new ErrorLogConsumer();
}
