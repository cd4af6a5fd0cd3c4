/*
 * Turns a list of found devices into a Single that yields the one device to pair, by way of
 * DevicePickerSubscriber.
 */
package app.bluetooth.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.model.device.BTDevice;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.List;

public final class DevicePickerSingleFunction implements Function<List<BTDevice>, SingleSource<BTDevice>> {

    public final BTDeviceController controller;
    public final Activity activity;

    public DevicePickerSingleFunction(BTDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public SingleSource<BTDevice> apply(List<BTDevice> devices) {
        // A new SingleCreate per list means nothing happens, not even a dialog, until it is
        // subscribed; the Activity serves as the dialog's context.
        return new SingleCreate<>(new DevicePickerSubscriber(controller, devices, activity));
    }
}
