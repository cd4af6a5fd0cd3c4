/*
 * Clears the stored pairing for a Bluetooth device chosen by subType and brand, then tells the
 * user it is ready to pair. It lazily initializes BluetoothUtils and finds the matching
 * controller. When both the controller and the application instance exist, it loads the paired
 * device, resets it and persists it back. The ready-to-pair message shows whether or not a
 * controller was found.
 */
package com.fenmero.meadowlark2.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.model.device.BTDevice;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.BluetoothUtils;

import timber.log.Timber;

public class ResetDeviceCommand extends Command {

    @JsonProperty("subType")
    private String subType;

    @JsonProperty("brand")
    private String brand;

    @Override
    public boolean run(CommandPresenter presenter) {
        String type = subType;
        String brand = this.brand;

        LarkApplication app = LarkApplication.instance;

        Timber.i("reset device pairing %s %s", type, brand);

        // Initialization has to happen before getDeviceController is asked for a controller, and
        // it runs at most once while initialized stays true.
        if (!BluetoothUtils.initialized) {
            BluetoothUtils.initialize(app);
        }

        BTDeviceController controller = BluetoothUtils.getDeviceController(type, brand);
        if (controller != null) {
            if (app != null) {
                // When a scan reset is needed, BluetoothUtils.cleanUp runs after a first load and
                // before the device is loaded again below.
                if (controller.isScanResetNeeded()) {
                    controller.loadPairedDevice();
                    BluetoothUtils.cleanUp(app);
                }

                BTDevice pairedDevice = controller.loadPairedDevice();
                pairedDevice.reset();
                controller.persistPairedDevice(pairedDevice);
            }
        }

        ActivityUtils.showMessage(presenter.getView(), R.string.ready_to_pair);
        return true;
    }
}
