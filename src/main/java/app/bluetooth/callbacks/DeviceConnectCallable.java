/*
 * Picks, on each call, the Completable that makes a paired Bluetooth device ready. An already
 * connected device completes at once, a paired but disconnected device connects the stored paired
 * device, and no pairing fails with the noPairedDevice error key.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.Completable;
import io.reactivex.internal.operators.completable.CompletableEmpty;
import io.reactivex.internal.operators.completable.CompletableError;

import java.util.concurrent.Callable;

import timber.log.Timber;

public final class DeviceConnectCallable implements Callable {
    public final BTDeviceController controller;

    @Override
    public final Object call() {
        Completable completable;
        // Pairing is checked first, so an unpaired setup fails whatever isDeviceConnected would
        // report.
        if (controller.hasPairedDevice()) {
            if (controller.isDeviceConnected()) {
                completable = CompletableEmpty.INSTANCE;
            } else {
                Timber.d("no device connected. Try to connect paired device first", new Object[0]);
                completable = controller.connectDevice(controller.loadPairedDevice());
            }
        } else {
            completable = new CompletableError(new Error("status.bluetooth.transfer.failed.noPairedDevice"));
        }
        return completable;
    }

    public DeviceConnectCallable(BTDeviceController deviceController) {
        this.controller = deviceController;
    }
}
