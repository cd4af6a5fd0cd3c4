/*
 * A Realm transaction that stores one Event. It hands the event to ActivityUtils, inserts an
 * UpdateToken built from it, and saves the event itself. It then records an insert change and logs
 * the event's uuid.
 */
package app.bluetooth.callbacks;

import android.content.Context;

import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.UpdateToken;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.realm.Realm;

import timber.log.Timber;

public final class EventInsertTransaction implements Realm.Transaction {

    public final BTDeviceController controller;
    public final Context context;
    public final Event event;

    public EventInsertTransaction(BTDeviceController controller, Context context, Event event) {
        this.controller = controller;
        this.context = context;
        this.event = event;
    }

    @Override
    public void execute(Realm realm) {
        ActivityUtils.insertEvent(context, event);
        realm.insert(new UpdateToken(event));
        realm.insertOrUpdate(event);
        ActivityUtils.recordEventChange(event, null, "insert");
        Timber.d("Logging uuid " + event.getUuid(), new Object[0]);
        // Assigned last, so lastEvent changes only when every earlier step returned without
        // throwing.
        controller.lastEvent = event;
    }
}
