/*
 * Realm transaction body that records start times into the caller's set. A start time is added for
 * each listed event that already has a stored Event with the same start time and type. The set is
 * filled in place, so the caller reads it after the transaction runs.
 */
package app.rx;

import app.util.StringHelpers;

import com.fenmero.meadowlark2.model.data.Event;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.HashSet;
import java.util.List;

public final class StartTimeCollector implements Realm.Transaction {
    public final List $events;
    public final HashSet $startTimes;

    @Override // io.realm.Realm.Transaction
    public final void execute(Realm realm) {
        for (Event event : (List<Event>) this.$events) {
            RealmQuery newRealmQuery = StringHelpers.newRealmQuery(realm, realm, Event.class);
            newRealmQuery.equalTo("startTime", event.getStartTime());
            newRealmQuery.equalTo("type", event.getType());
            Event storedEvent = (Event) newRealmQuery.findFirst();
            if (storedEvent != null) {
                // A HashSet keeps each start time once, so two listed events at the same time add
                // one entry.
                this.$startTimes.add(Long.valueOf(storedEvent.getStartTime()));
            }
        }
    }

    public StartTimeCollector(List list, HashSet hashSet) {
        this.$events = list;
        this.$startTimes = hashSet;
    }
}
