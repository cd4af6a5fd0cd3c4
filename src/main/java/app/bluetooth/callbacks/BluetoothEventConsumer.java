/*
 * Writes each received Event into the database by running an EventInsertTransaction through
 * ActivityUtils.executeTransaction; the controller and context are passed along so the transaction
 * can record the event and set the controller's last event.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class BluetoothEventConsumer implements Consumer<Event> {

    public final BTDeviceController controller;
    public final Context context;

    public BluetoothEventConsumer(BTDeviceController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void accept(Event event) {
        ActivityUtils.executeTransaction(new EventInsertTransaction(controller, context, event));
    }
}
