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
        IHealthDeviceController iHealthDeviceController = this.controller;
        Activity activity = this.activity;
        Objects.requireNonNull(iHealthDeviceController);
        // Each subscription starts a fresh scannedDevices list, so results from an earlier scan
        // are not carried over.
        iHealthDeviceController.scannedDevices = new ArrayList();
        // The callback that holds the emitter is registered before startScan, so it is already in
        // place when discoveries arrive.
        iHealthDeviceController.registerCallback(new ScanCallback(iHealthDeviceController, singleEmitter, activity), iHealthDeviceController.callbackIds);
        iHealthDeviceController.startScan();
    }

    public DeviceScanSubscribe(IHealthDeviceController iHealthDeviceController, Activity activity) {
        this.controller = iHealthDeviceController;
        this.activity = activity;
    }
}
