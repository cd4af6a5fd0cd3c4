/*
 * Orders events by ascending duration with Integer.compare, which never overflows as subtraction
 * could. INSTANCE is a shared stateless instance.
 */
package app.listeners;

import com.fenmero.meadowlark2.model.data.Event;

import java.util.Comparator;

public final class DurationComparator implements Comparator<Event> {
	public static final DurationComparator INSTANCE = new DurationComparator();

	@Override
	public final int compare(Event o1, Event o2) {
		return Integer.compare(o1.getDuration(), o2.getDuration());
	}
}
