/*
 * Shared consumer, reached through INSTANCE, that logs each received Throwable at debug level via
 * Timber. Any non-Throwable value fails the cast.
 */
package app.jobs.callbacks;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorLogger implements Consumer {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void accept(Object t) {
        Timber.d((Throwable) t);
    }
}
