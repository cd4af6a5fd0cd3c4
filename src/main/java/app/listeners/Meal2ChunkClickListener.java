/*
 * Forwards a tap on a meal chunk row to the adapter's openMealsChunk. The chunk passed is the one
 * captured when the listener was built, and the adapter decides how it is opened.
 */
package app.listeners;

import android.view.View;

import com.fenmero.meadowlark2.adapter.Meal2DataTabAdapter;
import com.fenmero.meadowlark2.model.EventsChunk;

public final class Meal2ChunkClickListener implements View.OnClickListener {
    public final Meal2DataTabAdapter adapter;
    public final EventsChunk chunk;

    public Meal2ChunkClickListener(Meal2DataTabAdapter adapter, EventsChunk chunk) {
        this.adapter = adapter;
        this.chunk = chunk;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openMealsChunk(this.chunk);
    }
}
