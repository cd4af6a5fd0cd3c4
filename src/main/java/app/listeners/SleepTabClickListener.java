/*
 * Opens the event editor from a sleep tab. With no sleep events in the chunk, it starts a new
 * sleep entry for the chunk's date. Otherwise it edits the longest sleep event, passed by uuid.
 * Both paths apply the slide-in transition.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.adapter.SleepDataTabAdapter;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.data.Event;

import java.util.Collections;
import java.util.List;

public final class SleepTabClickListener implements View.OnClickListener {
	public final SleepDataTabAdapter adapter;
	public final List<Event> sleep;
	public final EventsChunk chunk;
	
	public SleepTabClickListener(SleepDataTabAdapter adapter, List<Event> events, EventsChunk chunk) {
		this.adapter = adapter;
		this.sleep = events;
		this.chunk = chunk;
	}
	
	@Override
	public final void onClick(View v) {
		// The empty check has to come first, because Collections.max throws NoSuchElementException
		// on an empty collection.
		if (sleep.isEmpty()) {
			Intent edit = new Intent(adapter.activity, EventEditorActivity.class)
					.putExtra("event_types", new String[]{ "sleep" })
					.putExtra("date", chunk.getDate());
			adapter.activity.startActivity(edit);
			adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
			// Returning here keeps the new-entry path from also reaching the edit path below.
			return;
		}
		// With durations 120, 480 and 60, the comparator makes max pick the 480 event.
		Event event = Collections.max(sleep, DurationOrderComparator.INSTANCE);
		Intent edit = new Intent(adapter.activity, EventEditorActivity.class)
				.putExtra("uuid", event.getUuid());
		adapter.activity.startActivity(edit);
		adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
	}
}
