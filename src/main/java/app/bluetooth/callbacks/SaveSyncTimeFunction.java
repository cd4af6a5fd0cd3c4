/*
 * Maps a list of transferred events to storage work. It stamps the paired device with the current
 * time as its last sync and persists that device. It then stores the events and emits their count.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.model.device.BTDevice;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleDefer;

import java.util.List;

import org.joda.time.Instant;

public final class SaveSyncTimeFunction implements Function {
    public final BTDeviceController controller;
    public final Context context;

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        BTDevice pairedDevice = controller.loadPairedDevice();
        // The sync time is saved before the events are persisted, so it is kept even if
        // persistNewEvents fails.
        pairedDevice.setLastSyncTime(new Instant());
        controller.persistPairedDevice(pairedDevice);
        // Emits the number of transferred events once they are stored.
        return controller.persistNewEvents(list, context).andThen(new SingleDefer(new ListSizeCallable(list)));
    }

    public SaveSyncTimeFunction(BTDeviceController deviceController, Context context) {
        this.controller = deviceController;
        this.context = context;
    }
}
