/*
 * Realm transaction body that writes each event in the list together with an UpdateToken built
 * from it. FitEventSyncer runs it once with all the events it newly creates.
 */
package app.rx;

import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.UpdateToken;

import io.realm.Realm;

import java.util.List;

public final class EventUpdateTransaction2 implements Realm.Transaction {
    public final List $eventsToAdd;

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        for (Event event : (List<Event>) this.$eventsToAdd) {
            // The token is inserted before its event, one pair per list entry. An empty list
            // writes nothing.
            realm.insert(new UpdateToken(event));
            realm.insert(event);
        }
    }

    public EventUpdateTransaction2(List list) {
        this.$eventsToAdd = list;
    }
}
