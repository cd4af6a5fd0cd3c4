/*
 * Orders Joda intervals by start instant only, earliest first; intervals with the same start
 * compare equal whatever their ends.
 */
package app.rx;

import androidx.annotation.NonNull;

import java.util.Comparator;

import org.joda.time.Interval;

public final class IntervalStartComparator implements Comparator<Interval> {

    public static final IntervalStartComparator INSTANCE = new IntervalStartComparator();

    @Override
    public int compare(@NonNull final Interval newInterval, @NonNull final Interval oldInterval) {
        return Long.compare(newInterval.getStartMillis(), oldInterval.getStartMillis());
    }
}
