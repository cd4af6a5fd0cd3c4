/*
 * Passes a Throwable to the stored SingleEmitter only while it is not disposed, so an error
 * arriving after cancellation or success is dropped.
 */
package app.bluetooth.callbacks;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

public final class SingleErrorForwarder implements Consumer<Throwable> {

    public final SingleEmitter emitter;

    public SingleErrorForwarder(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void accept(Throwable throwable) {
        if (!emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }
}
