/*
 * Opens EventEditorActivity for an existing event, passing only the event's uuid as an extra,
 * where the add listener passes event types instead.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.adapter.GoodThingDataTabAdapter;
import com.fenmero.meadowlark2.model.data.Event;

public final class GoodThingEditClickListener implements View.OnClickListener {
	public final Event event;
	public final GoodThingDataTabAdapter adapter;

	public GoodThingEditClickListener(GoodThingDataTabAdapter adapter, Event event) {
		this.adapter = adapter;
		this.event = event;
	}

	@Override
	public final void onClick(View v) {
		Intent edit = new Intent(adapter.activity, EventEditorActivity.class)
				.putExtra("uuid", event.getUuid());
		adapter.activity.startActivity(edit);
		// Runs after startActivity so the custom slide animation replaces the default for this
		// transition.
		adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
	}
}
