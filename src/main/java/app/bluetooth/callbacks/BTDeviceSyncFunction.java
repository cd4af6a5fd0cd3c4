/*
 * Maps one incoming event to the result of persisting it. First it stamps the paired device's last
 * sync time with the current instant and saves the device, then it stores the event.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.device.BTDevice;

import io.reactivex.functions.Function;

import java.util.Arrays;

import org.joda.time.Instant;

public final class BTDeviceSyncFunction implements Function {
    public final BTDeviceController controller;
    public final Context context;

    public BTDeviceSyncFunction(BTDeviceController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override public final Object apply(Object o) {
        Event event = (Event) o;
        BTDevice device = controller.loadPairedDevice();
        // The current moment at the time apply runs.
        device.setLastSyncTime(new Instant());
        controller.persistPairedDevice(device);
        // The single event is wrapped in a one-element list because persistNewEvents takes a list;
        // its return value becomes this function's output.
        return controller.persistNewEvents(Arrays.asList(new Event[]{event}), context);
    }
}
