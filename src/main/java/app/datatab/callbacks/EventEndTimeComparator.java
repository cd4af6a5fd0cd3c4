/*
 * Stateless comparator shared as INSTANCE; it uses explicit comparisons instead of subtracting end
 * times, so no difference can overflow, and equal end times give 0. GoodThingDataTabUpdater sorts
 * with it.
 */
package app.datatab.callbacks;

import com.fenmero.meadowlark2.model.data.Event;

import java.util.Comparator;

// Orders events by end time, latest first
public final class EventEndTimeComparator implements Comparator {
    public static final EventEndTimeComparator INSTANCE = new EventEndTimeComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        Event event = (Event) obj;
        Event event2 = (Event) obj2;
        if (event.getEndTime() < event2.getEndTime()) {
            return 1;
        }
        if (event.getEndTime() > event2.getEndTime()) {
            return -1;
        }
        return 0;
    }
}
