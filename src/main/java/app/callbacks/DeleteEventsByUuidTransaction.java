/*
 * A Realm transaction that removes every stored event sharing the given event's uuid, then starts
 * the remote delete for the passed event.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.PrandialConfirmationPage;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.internal.functions.Functions;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public final class DeleteEventsByUuidTransaction implements Realm.Transaction
{
	public DeleteEventsByUuidTransaction(final PrandialConfirmationPage activity, final Event event)
	{
		this.activity = activity;
		this.event = event;
	}

	public final PrandialConfirmationPage activity;
	public final Event event;

	@Override public void execute(final Realm r)
	{
		RealmQuery<Event> query = r.where(Event.class);
		query.equalTo("uuid", event.getUuid());
		RealmResults<Event> result = query.findAll();
		// Matches zero, one or several duplicate rows; all of them are deleted, and an empty
		// result deletes nothing.
		result.deleteAllFromRealm();
		// The remote delete runs even when no local row matched. Its errors only reach
		// ErrorLogConsumer.
		ActivityUtils.deleteEvent(activity, event).subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);
	}
}
