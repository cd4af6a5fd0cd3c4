/*
 * Republishes the event chunks whenever the observed Realm changes. It reloads them through
 * ActivityUtils, reverses their order and pushes them into the data tab's eventsChunksSubject.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.DataTabActivity;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.Collections;
import java.util.List;

public final class EventsChunkRealmListener implements RealmChangeListener
{
	public EventsChunkRealmListener(final DataTabActivity activity)
	{
		this.activity = activity;
	}

	public final DataTabActivity activity;

	@Override public void onChange(final Object o)
	{
		Realm realm = (Realm) o;
		List<EventsChunk> eventsChunks = ActivityUtils.getEventsChunks();
		// Collections.reverse works in place, so getEventsChunks must return a modifiable list. A
		// list of chunks [A, B, C] is emitted as [C, B, A].
		Collections.reverse(eventsChunks);

		activity.eventsChunksSubject.onNext(eventsChunks);
	}
}
