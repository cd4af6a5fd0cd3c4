/*
 * Keeps events that started within the last 31 days. The cutoff is now minus 31 days, recomputed
 * for each event, and an event exactly at the cutoff is dropped.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.base.BaseDateTime;

public final class RecentEventFilter implements Predicate<Event> {

    public static final RecentEventFilter instance = new RecentEventFilter();

    @Override
    public boolean test(Event event) {
        BaseDateTime startDateTime = event.getStartDateTime();
        DateTime fromDate = new DateTime().minusDays(31);
        return startDateTime.getMillis() > DateTimeUtils.getInstantMillis(fromDate);
    }
}
