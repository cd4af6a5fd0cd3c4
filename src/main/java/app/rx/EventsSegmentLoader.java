/*
 * Builds an EventsSegmentList with one EventsSegment per interval from ActivityUtils.getIntervals,
 * each holding the events queried for that interval.
 */
package app.rx;

import com.fenmero.meadowlark2.model.EventsSegmentList;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.Observable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;
import io.realm.Realm;

public final class EventsSegmentLoader implements SingleOnSubscribe<EventsSegmentList> {

    public static final EventsSegmentLoader INSTANCE = new EventsSegmentLoader();

    @Override
    public void subscribe(final SingleEmitter<EventsSegmentList> emitter) {
        try (final Realm realm = Realm.getDefaultInstance()) {
            // blockingGet runs the whole chain on this thread while the Realm is open. The queried
            // events are copied out, so the list stays usable after the try block closes the
            // Realm.
            emitter.onSuccess(Observable.fromIterable(ActivityUtils.getIntervals())
                            .map(new EventsSegmentQuery(realm))
                            .toList()
                            .map(EventsSegmentList::new)
                            .blockingGet());
        }
    }
}
