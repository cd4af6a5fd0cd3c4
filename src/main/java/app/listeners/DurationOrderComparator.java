/*
 * Orders events by ascending duration using Integer.compare; SleepTabClickListener passes its
 * shared INSTANCE to Collections.max to find the longest sleep event.
 */
package app.listeners;

import com.fenmero.meadowlark2.model.data.Event;

import java.util.Comparator;

public final class DurationOrderComparator implements Comparator<Event> {
	public static final DurationOrderComparator INSTANCE = new DurationOrderComparator();

	@Override
	public final int compare(Event o1, Event o2) {
		return Integer.compare(o1.getDuration(), o2.getDuration());
	}
}
