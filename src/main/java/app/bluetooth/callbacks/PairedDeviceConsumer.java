package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.model.device.BTDevice;
import com.fenmero.meadowlark2.utility.BluetoothUtils;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class PairedDeviceConsumer implements Consumer<Object> {
    public final BTDeviceController controller;

    public PairedDeviceConsumer(BTDeviceController controller) {
        this.controller = controller;
    }

    /**
     * Every device received is passed to persistPairedDevice, and the paired devices get their
     * background auto-connect; a value that is not a BTDevice fails the cast.
     */
    @Override public final void accept(Object o) {
        BTDevice device = (BTDevice) o;
        Timber.d("Found one paired device");
        controller.persistPairedDevice(device);
        BluetoothUtils.scheduleAutoConnect(LarkApplication.instance);
    }
}
