/*
 * Shared error handler that only logs each Throwable at debug level through Timber and otherwise
 * swallows it.
 */
package settings;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class LogErrorConsumer implements Consumer<Throwable> {
    public static final LogErrorConsumer instance = new LogErrorConsumer();

    @Override public final void accept(Throwable error) {
        Timber.d(error);
    }
}
