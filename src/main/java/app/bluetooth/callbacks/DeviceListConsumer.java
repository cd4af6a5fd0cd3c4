/*
 * Passes each value it receives on as the Single's success value unless the emitter is already
 * disposed; a Single takes only the first success.
 */
package app.bluetooth.callbacks;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

public final class DeviceListConsumer implements Consumer {
    public final SingleEmitter emitter;

    public DeviceListConsumer(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override public final void accept(Object o) {
        if (!emitter.isDisposed()) {
            emitter.onSuccess(o);
        }
    }
}
