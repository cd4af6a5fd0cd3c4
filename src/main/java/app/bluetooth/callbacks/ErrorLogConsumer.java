/*
 * Stateless shared consumer that logs any Throwable at debug level with Timber and does nothing
 * else.
 */
package app.bluetooth.callbacks;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorLogConsumer implements Consumer<Throwable> {

    public static final ErrorLogConsumer instance = new ErrorLogConsumer();

    @Override
    public void accept(Throwable error) {
        Timber.d(error);
    }
}
