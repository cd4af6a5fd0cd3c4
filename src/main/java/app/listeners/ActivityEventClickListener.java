/*
 * Opens the event editor for one activity event when its row is tapped. Only the event's uuid is
 * passed, as the uuid extra. The slide animation is set after the start so that it applies to that
 * transition.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.adapter.ActivityChunkAdapter;
import com.fenmero.meadowlark2.model.data.Event;

public final class ActivityEventClickListener implements View.OnClickListener {
    public final ActivityChunkAdapter adapter;
    public final Event event;

    public ActivityEventClickListener(ActivityChunkAdapter adapter, Event event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public final void onClick(View view) {
        adapter.activity.startActivity(new Intent(adapter.activity, EventEditorActivity.class).putExtra("uuid", event.getUuid()));
        adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
