/*
 * Shared stateless mapper that turns an event into a HashMap holding its sub-type under "t" and
 * its uuid under "uuid".
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.GlucoseEventsEditingActivity;
import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.functions.Function;

import java.util.HashMap;

public final class EventToMapFunction implements Function
{
	public static final EventToMapFunction INSTANCE = new EventToMapFunction();

	@Override
	public Object apply(final Object o) throws Exception
	{
		Event rawEvent = (Event) o;
		int initialPosition = GlucoseEventsEditingActivity.initialPosition;
		// HashMap accepts null values, so an event with no sub-type still yields a "t" key mapped
		// to null.
		HashMap hm = new HashMap<>();
		hm.put("t", rawEvent.getSubType());
		hm.put("uuid", rawEvent.getUuid());
		return hm;
	}
}
