/*
 * Turns an error into a normal result: the throwable is logged at debug level and the stored
 * Single emitter succeeds with 2 instead of failing.
 */
package app.rx;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.single.SingleCreate;

import timber.log.Timber;

/**
 * Logs the error and emits 2 as the result.
 */
public final class ErrorFallbackHandler
        implements Consumer<Throwable> {

    public final SingleEmitter emitter;

    public ErrorFallbackHandler(final SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void accept(final Throwable throwable) {
        Timber.d(throwable);
        emitter.onSuccess(2);
    }
}
