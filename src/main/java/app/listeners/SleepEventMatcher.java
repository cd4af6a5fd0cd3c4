/*
 * Accepts an event only when its type equals sleep, the same test as SleepEventFilter, returning
 * false for a null type.
 */
package app.listeners;

import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

public final class SleepEventMatcher implements Predicate<Event> {
	public static final SleepEventMatcher INSTANCE = new SleepEventMatcher();

	@Override
	public final boolean test(Event event) {
		return "sleep".equals(event.getType());
	}
}
