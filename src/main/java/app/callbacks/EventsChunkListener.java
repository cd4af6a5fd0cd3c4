/*
 * Realm change listener that, on each change, reloads the events chunks, reverses their order and
 * pushes the list to the activity's subject.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.DataTabOldActivity;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.Collections;
import java.util.List;

public final class EventsChunkListener implements RealmChangeListener {
    public final DataTabOldActivity activity;

    public EventsChunkListener(DataTabOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChange(Object obj) {
        Realm realm = (Realm) obj;

        List<EventsChunk> eventsChunks = ActivityUtils.getEventsChunks();
        // The returned list is reversed in place, so subscribers get the opposite of
        // getEventsChunks' order. The Realm argument is not used.
        Collections.reverse(eventsChunks);
        activity.eventsChunkSubject.onNext(eventsChunks);
    }
}
