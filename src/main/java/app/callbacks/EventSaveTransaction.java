/*
 * A Realm transaction that saves the event being edited. It looks up a stored event with the same
 * uuid, then updates from a detached copy if one exists or inserts otherwise. It records the
 * change and writes update tokens plus the event itself, and sleep events get confirmation status
 * 2 before the write.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.UpdateToken;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Objects;

public final class EventSaveTransaction implements Realm.Transaction {
    public final EventEditorActivity activity;

    public EventSaveTransaction(EventEditorActivity eventEditorActivity) {
        this.activity = eventEditorActivity;
    }

    @Override
    public final void execute(Realm realm) {
        Objects.requireNonNull(activity);
        RealmQuery query = realm.where(Event.class);
        query.equalTo("uuid", activity.event.getUuid());
        Event event = (Event) query.findFirst();
        if (event != null) {
            // copyFromRealm gives an unmanaged snapshot of the stored event, so its old values
            // stay readable while the edit is applied.
            ActivityUtils.updateEvent(activity, realm.copyFromRealm(event), activity.event);
            realm.insert(new UpdateToken(event));
        } else {
            ActivityUtils.insertEvent(activity, activity.event);
        }
        if ("sleep".equals(activity.event.getType())) {
            activity.event.setConfirmationStatus(2);
        }
        // The stored event, or null for a new one, is passed as the previous state, with the
        // action "update" or "insert" to match.
        ActivityUtils.recordEventChange(activity.event, event, event != null ? "update" : "insert");
        realm.insert(new UpdateToken(activity.event));
        realm.insertOrUpdate(activity.event);
    }
}
