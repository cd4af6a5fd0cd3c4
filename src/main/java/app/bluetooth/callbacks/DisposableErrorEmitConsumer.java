/*
 * Forwards an error to a Single emitter unless the emitter is already disposed.
 */
package app.bluetooth.callbacks;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.single.SingleCreate;

public final class DisposableErrorEmitConsumer implements Consumer {
    public final SingleEmitter emitter;

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        // Skipping a disposed emitter keeps the error away from RxJava's global error handler,
        // which is where onError on a disposed emitter sends it.
        if (!emitter.isDisposed()) {
            emitter.onError(error);
        }
    }

    public DisposableErrorEmitConsumer(SingleEmitter singleEmitter) {
        this.emitter = singleEmitter;
    }
}
