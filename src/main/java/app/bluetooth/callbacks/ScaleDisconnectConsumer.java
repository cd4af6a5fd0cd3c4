/*
 * On any value, disconnects the scale and then runs a Bluetooth check against the stored activity,
 * in that order. The value itself is never read.
 */
package app.bluetooth.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.controller.IHealthScaleController;
import com.fenmero.meadowlark2.utility.BluetoothUtils;

import io.reactivex.functions.Consumer;

public final class ScaleDisconnectConsumer implements Consumer {
    public final IHealthScaleController controller;
    public final Activity activity;

    public ScaleDisconnectConsumer(IHealthScaleController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override public final void accept(Object o) {
        controller.disconnectDevice();
        BluetoothUtils.checkBluetooth(activity);
    }
}
