/*
 * Opens EventEditorActivity to create a new entry, passing a one-element event_types array holding
 * goodThing, and applies the slide-in transition.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.adapter.GoodThingDataTabAdapter;

public final class GoodThingAddClickListener implements View.OnClickListener {
	public final GoodThingDataTabAdapter adapter;

	public GoodThingAddClickListener(GoodThingDataTabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// No uuid is passed here, unlike GoodThingEditClickListener, so the editor receives only
		// the type to use.
		Intent intent = new Intent(adapter.activity, EventEditorActivity.class)
				.putExtra("event_types", new String[]{ "goodThing" });
		adapter.activity.startActivity(intent);
		adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
	}
}
