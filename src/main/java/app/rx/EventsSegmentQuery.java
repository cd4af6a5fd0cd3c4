/*
 * Maps an interval to an EventsSegment made of detached copies of the events whose endTime falls
 * in it, with bounds in seconds.
 */
package app.rx;

import com.fenmero.meadowlark2.model.EventsSegment;
import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Function;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.concurrent.TimeUnit;

import org.joda.time.Interval;

import app.util.StringHelpers;

public final class EventsSegmentQuery
        implements Function<Interval, EventsSegment> {

    public final Realm realm;

    public EventsSegmentQuery(final Realm realm) {
        this.realm = realm;
    }

    @Override
    public EventsSegment apply(final Interval interval) {
        // Milliseconds are truncated to seconds, so 3,600,999 ms becomes 3600.
        final long startSeconds = TimeUnit.MILLISECONDS.toSeconds(interval.getStartMillis());
        final long endSeconds = TimeUnit.MILLISECONDS.toSeconds(interval.getEndMillis());
        final RealmQuery<Event> recentEvents =
                StringHelpers.newRealmQuery(realm, realm, Event.class);
        // Only the end time is tested, start inclusive and end exclusive. For the segment from
        // 3600 to 7200, an event ending at 7200 belongs to the next segment, and one ending at
        // 3600 belongs here wherever it starts.
        recentEvents.greaterThanOrEqualTo("endTime", startSeconds);
        recentEvents.lessThan("endTime", endSeconds);
        return new EventsSegment(realm.copyFromRealm(recentEvents.findAll()),
                startSeconds, endSeconds);
    }
}
