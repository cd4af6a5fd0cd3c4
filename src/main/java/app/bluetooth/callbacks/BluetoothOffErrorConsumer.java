/*
 * Treats any error it receives as Bluetooth being off. It logs the error, then moves the
 * controller's state to bluetooth_off_state and publishes that on stateChanges only when the state
 * changes, so repeated errors emit once.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class BluetoothOffErrorConsumer implements Consumer {
    public final BTDeviceController controller;

    public BluetoothOffErrorConsumer(BTDeviceController controller) {
        this.controller = controller;
    }

    @Override public final void accept(Object o) {
        Throwable e = (Throwable) o;
        Timber.d(e);
        Observer observer = controller.stateChanges;
        if (!controller.state.equals("bluetooth_off_state")) {
            controller.state = "bluetooth_off_state";
            observer.onNext("bluetooth_off_state");
        }
    }
}
