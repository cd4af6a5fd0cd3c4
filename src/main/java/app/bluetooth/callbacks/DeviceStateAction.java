/*
 * Checks a Bluetooth device's pairing and connection and acts on the result. Paired and connected
 * publishes connected_state; every other case publishes disconnected_state first. Paired but
 * disconnected hands off to continuouslyTryToConnect. Otherwise a new controller is built for the
 * MAC address and device type, connects if it can, scans, and ConnectedStateAction is subscribed
 * to the outcome.
 */
package app.bluetooth.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.BluetoothUtils;

import io.reactivex.Completable;
import io.reactivex.Observer;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.completable.CompletableError;

import timber.log.Timber;

public final class DeviceStateAction implements Action {
    public final Activity activity;
    public final BTDeviceController controller;
    public final String deviceType;
    public final String macAddress;

    @Override
    public final void run() {
        Completable completable;
        if (controller.hasPairedDevice() && controller.isDeviceConnected()) {
            Timber.d("PAIRED AND CONNECTED", new Object[0]);
            Observer observer = controller.stateChanges;
            // A state is published only when it differs from the stored one, so repeated runs do
            // not send duplicate states to stateChanges.
            if (!controller.state.equals("connected_state")) {
                controller.state = "connected_state";
                observer.onNext("connected_state");
            }
        } else {
            Observer disconnectedObserver = controller.stateChanges;
            if (!controller.state.equals("disconnected_state")) {
                controller.state = "disconnected_state";
                disconnectedObserver.onNext("disconnected_state");
            }
            // The first branch was not taken, so this is true exactly when the device is paired
            // but disconnected.
            if (controller.hasPairedDevice() && !controller.isDeviceConnected()) {
                Timber.d("PAIRED BUT NOT CONNECTED!", new Object[0]);
                controller.continuouslyTryToConnect(activity, macAddress);
            } else {
                if (controller.hasPairedDevice()) {
                    Timber.d("PAIRED!", new Object[0]);
                } else {
                    Timber.d("NOT PAIRED!", new Object[0]);
                }
                if (controller.isDeviceConnected()) {
                    Timber.d("CONNECTED!", new Object[0]);
                } else {
                    Timber.d("NOT CONNECTED!", new Object[0]);
                }
                // BluetoothUtils is initialized with this activity before any controller is
                // created from it.
                if (!BluetoothUtils.initialized) {
                    BluetoothUtils.initialize(activity);
                }
                // A null result means the MAC address and device type match no controller; the
                // user sees a message, and the Completable fails with the unsupportedDevice error
                // key.
                BTDeviceController newController = BluetoothUtils.createController(macAddress, deviceType);
                if (newController != null) {
                    // connectIfAvailable is called before scanning, and the Completable returned
                    // by startScanning drives the follow-up step.
                    newController.connectIfAvailable(activity);
                    completable = newController.startScanning(activity);
                } else {
                    ActivityUtils.showMessage(activity, "Unsupported device type / brand");
                    completable = new CompletableError(new Error("status.bluetooth.unsupportedDevice"));
                }
                // On completion ConnectedStateAction runs with the original controller, not the
                // newly created one; errors are only logged.
                completable.subscribe(new ConnectedStateAction(controller), LogErrorConsumer.INSTANCE);
            }
        }
    }

    public DeviceStateAction(BTDeviceController deviceController, Activity activity, String macAddress, String deviceType) {
        this.controller = deviceController;
        this.activity = activity;
        this.macAddress = macAddress;
        this.deviceType = deviceType;
    }
}
