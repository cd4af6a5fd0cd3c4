/*
 * Treats any error it receives as Bluetooth being off: it logs the error, then moves the
 * controller to the off state.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class BluetoothOffErrorConsumer2 implements Consumer<Throwable> {

    public final BTDeviceController controller;

    public BluetoothOffErrorConsumer2(BTDeviceController controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Throwable error) {
        Timber.d(error);
        // The guard means repeated errors emit on stateChanges only once, until the state is
        // changed to something else.
        if (!controller.state.equals("bluetooth_off_state")) {
            controller.state = "bluetooth_off_state";
            controller.stateChanges.onNext("bluetooth_off_state");
        }
    }
}
