/*
 * Starts a device scan whose results resolve a Single. Each subscription resets the controller's
 * scanned device list, registers a ScanCallback bound to the emitter and activity, and then starts
 * the scan.
 */
package app.bluetooth.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.controller.IHealthDeviceController;
import com.fenmero.meadowlark2.controller.ScanCallback;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Objects;

public final class DeviceScanSubscribe implements SingleOnSubscribe {
    public final Activity activity;
    public final IHealthDeviceController controller;

    @Override
    public final void subscribe(SingleEmitter singleEmitter) {
        Objects.requireNonNull(controller);
        // A fresh list on each subscription keeps devices found by an earlier scan out of this
        // one.
        controller.scannedDevices = new ArrayList();
        controller.registerCallback(new ScanCallback(controller, singleEmitter, activity), controller.callbackIds);
        // The scan starts only after the callback is registered, so the first results already have
        // a receiver.
        controller.startScan();
    }

    public DeviceScanSubscribe(IHealthDeviceController iHealthDeviceController, Activity activity) {
        this.controller = iHealthDeviceController;
        this.activity = activity;
    }
}
