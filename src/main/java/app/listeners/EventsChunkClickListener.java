/*
 * Binds one events chunk to a click: tapping the view asks the adapter to open that chunk, so one
 * listener is made per chunk.
 */
package app.listeners;

import android.view.View;

import com.fenmero.meadowlark2.adapter.Meal2DataTabAdapter;
import com.fenmero.meadowlark2.model.EventsChunk;

public final class EventsChunkClickListener implements View.OnClickListener {
    public final Meal2DataTabAdapter adapter;
    public final EventsChunk chunk;

    public EventsChunkClickListener(Meal2DataTabAdapter adapter, EventsChunk chunk) {
        this.adapter = adapter;
        this.chunk = chunk;
    }

    @Override public final void onClick(View v) {
        adapter.openMealsChunk(chunk);
    }
}
