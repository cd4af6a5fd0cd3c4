/*
 * Forwards an error to a Single's emitter unless the emitter is already disposed; skipping in that
 * case keeps RxJava from routing the error to RxJavaPlugins.onError as undeliverable.
 */
package app.bluetooth.callbacks;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

public final class SingleErrorEmitterConsumer implements Consumer<Throwable> {

    public final SingleEmitter emitter;

    public SingleErrorEmitterConsumer(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void accept(Throwable throwable) {
        if (!emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }
}
