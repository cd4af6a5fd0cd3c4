/*
 * Opens EventsChunkActivity for the time range of one events chunk, limited to the meal event
 * type, under the localized food title. The chunk's start time, end time and time zone travel as
 * intent extras, and a slide-in animation replaces the default transition.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventsChunkActivity;
import com.fenmero.meadowlark2.adapter.FoodDataTabAdapter;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.data.Event;

public final class FoodChunkClickListener implements View.OnClickListener {
	public final EventsChunk chunk;
	public final FoodDataTabAdapter adapter;

	public FoodChunkClickListener(FoodDataTabAdapter adapter, EventsChunk chunk) {
		this.adapter = adapter;
		this.chunk = chunk;
	}

	@Override
	public final void onClick(View v) {
		String title = adapter.activity.getString(R.string.food);
		
		// The activity takes an array of event types; here it holds the single meal type that
		// Event reports as in use.
		String[] foodType = new String[] { Event.mealEventTypeInUse() };
		
		Intent intent = new Intent(adapter.activity, EventsChunkActivity.class)
				.putExtra("title", title)
				.putExtra("start_time", chunk.getStartTime())
				.putExtra("end_time", chunk.getEndTime())
				.putExtra("time_zone", chunk.getTimeZone())
				.putExtra("event_types", foodType);

		adapter.activity.startActivity(intent);
		// overridePendingTransition has to follow startActivity to apply to that transition.
		adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);

	}
}
