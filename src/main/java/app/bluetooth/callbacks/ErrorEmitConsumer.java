/*
 * Passes every error it receives to a Single emitter.
 */
package app.bluetooth.callbacks;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.single.SingleCreate;

public final class ErrorEmitConsumer implements Consumer {
    public final SingleEmitter emitter;

    @Override
    public final void accept(Object obj) {

        // There is no disposed check here, unlike in DisposableErrorEmitConsumer, so an error
        // after disposal goes to RxJava's global error handler.
        this.emitter.onError((Throwable) obj);
    }

    public ErrorEmitConsumer(SingleEmitter singleEmitter) {
        this.emitter = singleEmitter;
    }
}
