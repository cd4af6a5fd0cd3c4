/*
 * Merges fetched fitness events into the local Realm store. It blocks for a pair of event types
 * and fetched events, then matches each fetched event against stored events of those types from
 * $startTime on. Stored events whose values differ are updated; unmatched events become new
 * events. Each update runs in its own transaction, and all new events go in one
 * EventUpdateTransaction2 at the end.
 */
package app.rx;

import android.util.Pair;

import com.facebook.internal.Utility;
import com.fenmero.meadowlark2.model.ProcessEventInfo;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public final class FitEventSyncer implements Consumer {
    public final long $startTime;

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // blockingGet waits on the calling thread. The pair's first value holds the types to
        // compare; its second holds the fetched events.
        Pair pair = (Pair) ((Single) obj).blockingGet();
        String[] types = (String[]) pair.first;
        List<ActivityUtils.FitEvent> fitEvents = (List<ActivityUtils.FitEvent>) pair.second;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery realmQuery = realm.where(Event.class);
        realmQuery.in("type", types);
        realmQuery.greaterThanOrEqualTo("startTime", $startTime);
        realmQuery.sort("startTime", Sort.ASCENDING);
        // Stored events are sorted by start time, so findFirst below picks the earliest match.
        RealmResults storedEvents = realmQuery.findAll();
        ArrayList eventsToAdd = new ArrayList();
        ArrayList seenUuids = new ArrayList();
        for (ActivityUtils.FitEvent fitEvent : fitEvents) {
            Event existing;
            // A zero-length event, where start equals end, is matched on type and start time only.
            if (fitEvent.startTime == fitEvent.endTime) {
                RealmQuery eventQuery = storedEvents.where();
                eventQuery.beginGroup();
                eventQuery.equalTo("type", fitEvent.type);
                eventQuery.equalTo("startTime", fitEvent.startTime);
                eventQuery.endGroup();
                existing = (Event) eventQuery.findFirst();
            } else {
                // Match on the start time or on the end time
                RealmQuery eventQuery = storedEvents.where();
                eventQuery.beginGroup();
                eventQuery.equalTo("type", fitEvent.type);
                eventQuery.equalTo("startTime", fitEvent.startTime);
                eventQuery.endGroup();
                eventQuery.or();
                eventQuery.beginGroup();
                eventQuery.equalTo("type", fitEvent.type);
                eventQuery.equalTo("endTime", fitEvent.endTime);
                eventQuery.endGroup();
                // For example, a fetched steps event spanning 1000 to 2000 matches a stored steps
                // event spanning 1000 to 1500 through its start time. The stored event is then
                // rewritten to 1000 to 2000.
                existing = (Event) eventQuery.findFirst();
            }
            if (existing != null) {
                // Each stored event is used at most once. A later fetched event that matches an
                // already-seen uuid is neither written into it nor added as a new event.
                if (!seenUuids.contains(existing.getUuid())) {
                    seenUuids.add(existing.getUuid());
                    // Only rewrite stored events whose values differ
                    if (!(existing.getStartTime() == fitEvent.startTime && existing.getEndTime() == fitEvent.endTime && existing.getType().equals(fitEvent.type) && Utility.areObjectsEqual(existing.getQuantity(), fitEvent.quantity) && Utility.areObjectsEqual(existing.getQuantity2(), fitEvent.quantity2) && Utility.areObjectsEqual(existing.getSubType(), fitEvent.subType))) {
                        realm.executeTransaction(new EventUpdateTransaction(realm, existing, fitEvent));
                    }
                }
            } else {
                // Events from this app's own package get the app's source label. Any other
                // package, including a null one, is labelled Google Fit.
                String source = "com.fenmero.meadowlark2".equals(fitEvent.appPackageName) ? "lark" : "Google Fit";
                // Weight from other sources is only imported when allowed
                if (source.equals("lark") || !fitEvent.type.equals("weight") || UserUtils.isManualWeightLoggingAllowed()) {
                    Event newEvent = new Event(fitEvent.type, source, "external", fitEvent.startTime, fitEvent.endTime);
                    // Blood pressure maps quantity and quantity2 to systolic and diastolic. Other
                    // types keep only quantity, so their quantity2 is dropped.
                    if (fitEvent.type.equals("bloodPressure")) {
                        newEvent.setSystolicBloodPressure(fitEvent.quantity);
                        newEvent.setDiastolicBloodPressure(fitEvent.quantity2);
                    } else {
                        newEvent.setQuantity(fitEvent.quantity);
                    }
                    newEvent.setSubType(fitEvent.subType);
                    // ProcessEventInfo decides whether the insert is also recorded in UserUtils'
                    // processed events.
                    if (ProcessEventInfo.shouldProcessEvent(newEvent, null, "insert")) {
                        UserUtils.addProcessedEvent(new ProcessEventInfo(newEvent, "insert", null));
                    }
                    eventsToAdd.add(newEvent);
                }
            }
        }
        // This transaction runs even when no event is new, and the realm is closed only after it.
        realm.executeTransaction(new EventUpdateTransaction2(eventsToAdd));
        realm.close();
    }

    public FitEventSyncer(long startTime) {
        this.$startTime = startTime;
    }
}
