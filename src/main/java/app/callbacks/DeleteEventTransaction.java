/*
 * A Realm transaction that deletes the event currently open in the editor, matched by uuid. Before
 * removing the stored row, it starts the remote delete, records the change and writes an
 * UpdateToken.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.UpdateToken;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.internal.functions.Functions;
import io.realm.Realm;
import io.realm.RealmQuery;

public final class DeleteEventTransaction implements Realm.Transaction
{
	public DeleteEventTransaction(final EventEditorActivity activity)
	{
		this.activity = activity;
	}

	public final EventEditorActivity activity;

	@Override public void execute(final Realm realm)
	{
		RealmQuery<Event> query = realm.where(Event.class);
		query.equalTo("uuid", activity.event.getUuid());
		Event item = query.findFirst();
		// No stored event with that uuid means the transaction does nothing.
		if(item != null)
		{
			// A detached copy stays readable after deleteFromRealm, so the async delete and change
			// record use it instead of the managed object.
			Event detached = realm.copyFromRealm(item);
			ActivityUtils.deleteEvent(activity, detached).subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);

			ActivityUtils.recordEventChange(detached, null, "delete");
			// The UpdateToken is built from the managed item before it is deleted, while its
			// fields can still be read.
			realm.insert(new UpdateToken(item));
			item.deleteFromRealm();
		}
	}
}
