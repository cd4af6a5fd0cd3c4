/*
 * Logs each Throwable at debug level through Timber. TopicClickListener uses its one instance as
 * the error callback of the editor-result subscription.
 */
package app.listeners;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorLogConsumer2 implements Consumer {
    public static final ErrorLogConsumer2 INSTANCE = new ErrorLogConsumer2();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        Timber.d(th);
    }
}
