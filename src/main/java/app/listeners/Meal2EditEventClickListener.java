/*
 * Opens the event editor for an existing event, identified by its uuid and the adapter's current
 * date. It uses request code 101 and the same slide-in animation pair as the add listener.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.adapter.Meal2ChunkAdapter;
import com.fenmero.meadowlark2.model.data.Event;

public final class Meal2EditEventClickListener implements View.OnClickListener {
    public final Meal2ChunkAdapter adapter;
    public final Event event;

    public Meal2EditEventClickListener(
            Meal2ChunkAdapter adapter,
            Event event
    ) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override public final void onClick(View view) {
        adapter.activity.startActivityForResult(new Intent(adapter.activity, EventEditorActivity.class)
                .putExtra("uuid", event.getUuid()).putExtra("date", adapter.date), 101);
        adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
