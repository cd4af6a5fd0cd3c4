/*
 * Logs each Throwable it receives at debug level through Timber. Its one shared instance serves as
 * the error callback for subscriptions, as in PairingResultConsumer's sync chain.
 */
package app.datatab.callbacks;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorLogConsumer implements Consumer {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        Timber.d(th);
    }
}
