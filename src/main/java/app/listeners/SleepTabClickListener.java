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
		SleepDataTabAdapter a = adapter;
		List<Event> events = sleep;
		EventsChunk c = chunk;
		// With no sleep events, the editor opens for a new sleep entry on the chunk's date.
		if (events.isEmpty()) {
			Intent edit = new Intent(a.activity, EventEditorActivity.class)
					.putExtra("event_types", new String[]{ "sleep" })
					.putExtra("date", c.getDate());
			a.activity.startActivity(edit);
			a.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
			// This return matters: Collections.max throws on an empty list.
			return;
		}
		// Opens the longest sleep event. With durations 30 and 420, the 420 event is edited.
		Event event = Collections.max(events, DurationOrderComparator.INSTANCE);
		Intent edit = new Intent(a.activity, EventEditorActivity.class)
				.putExtra("uuid", event.getUuid());
		a.activity.startActivity(edit);
		a.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
	}
}
