/*
 * Resolves to true once a paired device is connected. It fails at once when nothing is paired and
 * succeeds at once when the device is already connected. Otherwise it waits for the first element
 * of connectedDevices.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;

public final class PairedDeviceSubscriber implements SingleOnSubscribe {
    public final BTDeviceController controller;

    @Override
    public final void subscribe(SingleEmitter emitter) {
        if (controller.hasPairedDevice()) {
            if (controller.isDeviceConnected()) {
                emitter.onSuccess(Boolean.TRUE);
                return;
            }

            // The first connected-device item, or its error, goes to consumers that wrap this same
            // emitter.
            controller.connectedDevices.firstElement().subscribe(
                new BooleanEmitConsumer(emitter),
                new SingleErrorEmitterConsumer(emitter)
            );
        } else {
            emitter.onError(new Error("status.bluetooth.connect.failed.noPairedDevice"));
        }
    }

    public PairedDeviceSubscriber(BTDeviceController controller) {
        this.controller = controller;
    }
}
