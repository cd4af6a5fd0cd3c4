/*
 * Readies a connected device for a new measurement. When the device is paired and connected, it
 * updates the controller state, ensures the connection and cancels the scan once that completes.
 * Otherwise it calls resetAndRetry with the MAC address and device type.
 */
package app.bluetooth.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.Observer;
import io.reactivex.functions.Action;

public final class MeasurementStateAction implements Action {
    public final Activity activity;
    public final BTDeviceController controller;
    public final String deviceType;
    public final String macAddress;

    @Override
    public final void run() {
        if (controller.hasPairedDevice() && controller.isDeviceConnected()) {
            Observer observer;
            // Coming from measurement_succeeded_state, BG5sError_StripUsed is published on
            // errorMessages and also becomes the stored state.
            if (controller.state.equals("measurement_succeeded_state")) {
                observer = controller.errorMessages;
                if (!controller.state.equals("BG5sError_StripUsed")) {
                    controller.state = "BG5sError_StripUsed";
                    observer.onNext("BG5sError_StripUsed");
                }
            }
            // Each publish happens only when the stored state differs, so the same state is not
            // sent twice in a row. A state other than wait_for_blood_state moves to
            // init_measuring_state on stateChanges.
            if (!controller.state.equals("wait_for_blood_state")) {
                observer = controller.stateChanges;
                if (!controller.state.equals("init_measuring_state")) {
                    controller.state = "init_measuring_state";
                    observer.onNext("init_measuring_state");
                }
            }
            // cancelScan runs only when the connection completes; errors are only logged.
            controller.ensureConnected(activity, false).subscribe(() -> controller.cancelScan(), ErrorLogConsumer.instance);
            return;
        }
        controller.resetAndRetry(macAddress, deviceType, activity);
    }

    public MeasurementStateAction(BTDeviceController deviceController, Activity activity, String macAddress, String deviceType) {
        this.controller = deviceController;
        this.activity = activity;
        this.macAddress = macAddress;
        this.deviceType = deviceType;
    }
}
