/*
 * Shared stateless filter that keeps events that are not ignored and have no sub-type.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.GlucoseEventsEditingActivity;
import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Predicate;

public final class EventFilterPredicate2 implements Predicate
{
	public final static EventFilterPredicate2 INSTANCE = new EventFilterPredicate2();

	@Override
	public boolean test(final Object o) throws Exception
	{
		Event rawEvent = (Event) o;
		int initialPosition = GlucoseEventsEditingActivity.initialPosition;
		// Both conditions must hold, so an ignored event is dropped even when its sub-type is
		// null.
		return !rawEvent.getIgnored() && rawEvent.getSubType() == null;
	}
}
