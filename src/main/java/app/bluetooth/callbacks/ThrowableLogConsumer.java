/*
 * Shared stateless consumer that logs each Throwable at debug level through Timber and takes no
 * other action.
 */
package app.bluetooth.callbacks;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ThrowableLogConsumer implements Consumer<Throwable> {

    public static final ThrowableLogConsumer instance = new ThrowableLogConsumer();

    @Override
    public void accept(Throwable throwable) {
        Timber.d(throwable);
    }
}
