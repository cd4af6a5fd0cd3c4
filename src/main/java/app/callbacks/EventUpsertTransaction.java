/*
 * A Realm transaction that inserts or updates an event by uuid. It calls the matching
 * ActivityUtils remote update or insert, records the change and writes UpdateTokens. Finally it
 * stores the new event.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.PrandialConfirmationPage;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.UpdateToken;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

public final class EventUpsertTransaction implements Realm.Transaction
{
	public EventUpsertTransaction(final PrandialConfirmationPage activity, final Event event)
	{
		this.activity = activity;
		this.event = event;
	}

	public final PrandialConfirmationPage activity;
	public final Event event;

	@Override public void execute(Realm r)
	{
		Event oldEvent;
		String dbAction;

		RealmQuery<Event> query = r.where(Event.class);
		query.equalTo("uuid", event.getUuid());
		oldEvent = query.findFirst();
		if(oldEvent != null)
		{
			// The update gets a detached copy of the old row, so it still holds the previous
			// values after insertOrUpdate overwrites the managed row.
			ActivityUtils.updateEvent(activity, r.copyFromRealm(oldEvent), event);
			r.insert(new UpdateToken(oldEvent));
		}
		else
		{
			ActivityUtils.insertEvent(activity, event);
		}

		// The action label follows the lookup: "update" when a row with this uuid already existed,
		// otherwise "insert" with a null old event.
		dbAction = oldEvent != null ? "update" : "insert";
		ActivityUtils.recordEventChange(event, oldEvent, dbAction);

		r.insert(new UpdateToken(event));
		// insertOrUpdate replaces the row with the same primary key if present, so the stored copy
		// matches the event passed in.
		r.insertOrUpdate(event);
	}
}
