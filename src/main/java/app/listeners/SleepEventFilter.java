/*
 * Predicate that accepts only events whose type is exactly sleep; calling equals on the literal
 * makes a null type return false instead of throwing.
 */
package app.listeners;

import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

public final class SleepEventFilter implements Predicate<Event> {
	public static final SleepEventFilter INSTANCE = new SleepEventFilter();

	@Override
	public final boolean test(Event t) {
		return "sleep".equals(t.getType());
	}
}
