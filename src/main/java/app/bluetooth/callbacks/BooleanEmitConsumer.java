/*
 * Completes a Single with true whatever value arrives.
 */
package app.bluetooth.callbacks;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

public final class BooleanEmitConsumer implements Consumer {
    public final SingleEmitter emitter;

    public BooleanEmitConsumer(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override public final void accept(Object o) {
        // Skips emitting when the subscriber has already gone away.
        if (!emitter.isDisposed()) {
            emitter.onSuccess(true);
        }
    }
}
