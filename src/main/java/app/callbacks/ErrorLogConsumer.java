/*
 * A stateless error consumer, shared through INSTANCE, that logs each received Throwable at debug
 * level with Timber.
 */
package app.callbacks;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorLogConsumer implements Consumer {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    @Override
    public final void accept(Object obj) {
        Timber.d((Throwable) obj);
    }
}
