/*
 * Produces the list of devices to pair with. If the controller already has a connected device, the
 * Single succeeds with a one-item list holding controller.device. Either way it also subscribes to
 * scanResults so that a scanned value can complete the Single.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.Observable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import timber.log.Timber;

public final class ScanListenerSubscriber implements SingleOnSubscribe {
    public final BTDeviceController controller;

    public ScanListenerSubscriber(BTDeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        // There is no return here; the scan subscription below is tied to the emitter and ends
        // with it. The emitter keeps only its first result.
        if (controller.isDeviceConnected()) {
            Timber.d("found connected device, pairing with this device", new Object[0]);
            // The list holds exactly one entry, the controller's current device.
            ArrayList list = new ArrayList<>();
            list.add(controller.device);

            emitter.onSuccess(list);
        }

        Timber.d("listening for scanned value", new Object[0]);
        Observable it = controller.scanResults;
        // Each scanned item is handed to this consumer, which wraps the same emitter.
        PairValueOrErrorConsumer pairConsumer = new PairValueOrErrorConsumer(emitter);
        Consumer<Object> consumer = Functions.emptyConsumer();
        Action action = Functions.EMPTY_ACTION;
        // The scan subscription is made on the io scheduler and attached to the emitter, so
        // disposing the Single stops listening to scanResults.
        emitter.setDisposable(it.doOnNext(pairConsumer).subscribeOn(Schedulers.io()).subscribe());
    }
}
