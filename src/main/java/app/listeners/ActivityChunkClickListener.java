/*
 * Opens the events-chunk screen for one activity chunk when its row is tapped. The intent carries
 * the localized activity title, the chunk's start time, end time and time zone, and
 * Event.ACTIVE_EVENTS as the event types to show. The slide animation is set right after
 * startActivity so that it applies to that transition.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventsChunkActivity;
import com.fenmero.meadowlark2.adapter.ActivityDataTabAdapter;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.data.Event;

public final class ActivityChunkClickListener implements View.OnClickListener {
    public final ActivityDataTabAdapter adapter;
    public final EventsChunk chunk;

    public ActivityChunkClickListener(ActivityDataTabAdapter adapter, EventsChunk chunk) {
        this.adapter = adapter;
        this.chunk = chunk;
    }

    @Override
    public final void onClick(View view) {
        adapter.activity.startActivity(new Intent(adapter.activity, EventsChunkActivity.class).putExtra("title", adapter.activity.getString(R.string.activity)).putExtra("start_time", chunk.getStartTime()).putExtra("end_time", chunk.getEndTime()).putExtra("time_zone", chunk.getTimeZone()).putExtra("event_types", Event.ACTIVE_EVENTS));
        adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
