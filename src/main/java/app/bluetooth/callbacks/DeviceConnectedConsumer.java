/*
 * Handles a successful connection by storing the connected device on the controller and then
 * notifying it.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.model.device.BTDevice;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import timber.log.Timber;

public final class DeviceConnectedConsumer implements Consumer {
    public final BTDeviceController controller;

    @Override
    public final void accept(Object obj) {
        BTDevice device = (BTDevice) obj;
        Objects.requireNonNull(controller);
        Timber.d("successfully connected device", new Object[0]);
        // The device field is set before onConnected, so that call already sees the new device on
        // the controller.
        controller.device = device;
        controller.onConnected(device);
    }

    public DeviceConnectedConsumer(BTDeviceController deviceController) {
        this.controller = deviceController;
    }
}
