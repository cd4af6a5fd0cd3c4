/*
 * Shared error consumer that logs each Throwable at debug level through Timber. The error ends
 * there and is not passed on.
 */
package app.bluetooth.callbacks;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class LogErrorConsumer implements Consumer {
    public static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

    @Override
    public final void accept(Object obj) {
        Timber.d((Throwable) obj);
    }
}
