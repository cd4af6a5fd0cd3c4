/*
 * Applies one background task to one event inside a Realm write transaction, keeping the Realm
 * copy and the ActivityUtils side in step. For a store action it looks up any stored event with
 * the same uuid. It calls ActivityUtils.insertEvent when there is none, or updateEvent with the
 * old and new versions when there is one, and then writes the new event. For a delete action it
 * removes every matching row and then starts ActivityUtils.deleteEvent, whose errors are only
 * logged.
 */
package app.rx;

import android.content.Context;

import com.fenmero.meadowlark2.model.BackgroundTask;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import app.util.StringHelpers;

import io.reactivex.internal.functions.Functions;
import io.realm.Realm;

import timber.log.Timber;

public final class BackgroundTaskTransaction implements Realm.Transaction {
    public final BackgroundTask task;
    public final Event         event;
    public final Context       context;

    public BackgroundTaskTransaction(BackgroundTask task, Event event, Context context) {
        this.task    = task;
        this.event   = event;
        this.context = context;
    }

    @Override public void execute(Realm realm) {
        // Action ordinal 0 stores or updates the event, ordinal 1 deletes it
        switch (task.getAction().ordinal()) {
            case 0: {
                Event event = (Event) StringHelpers.newRealmQuery(realm, realm, Event.class)
                        .equalTo("uuid", this.event.getUuid()).findFirst();

                if (event == null) {
                    ActivityUtils.insertEvent(context, this.event);
                } else {
                    // copyFromRealm takes a detached snapshot of the stored row before
                    // insertOrUpdate below overwrites it, so updateEvent still sees the old
                    // values.
                    ActivityUtils.updateEvent(context, realm.copyFromRealm(event), this.event);
                }

                // Runs after the lookup so that the lookup above sees the previous state rather
                // than this event.
                realm.insertOrUpdate(this.event);

                break;
            }
            case 1:
                // findAll removes every row sharing the uuid, including duplicates; when no row
                // matches, nothing is deleted.
                StringHelpers.newRealmQuery(realm, realm, Event.class).equalTo("uuid", event.getUuid()).findAll().deleteAllFromRealm();
                // The returned Completable's errors only reach ErrorLogger; they do not abort the
                // Realm deletion above.
                ActivityUtils.deleteEvent(context, event).subscribe(Functions.EMPTY_ACTION, ErrorLogger.INSTANCE);

                break;
            // Any other action ordinal only logs, and nothing is written.
            default:
                Timber.d("Unrecognized background action: %s", new Object[]{task.getAction()});
        }
    }
}
