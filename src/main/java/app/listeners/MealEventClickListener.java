/*
 * Starts the event editor to add a meal2 event with the listener's subtype on the chunk's date,
 * then sets the slide transition.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.adapter.Meal2DataTabAdapter;
import com.fenmero.meadowlark2.model.EventsChunk;

import java.util.Objects;

import org.joda.time.LocalDate;

public final class MealEventClickListener implements View.OnClickListener {
    public final Meal2DataTabAdapter adapter;
    public final String subType;
    public final EventsChunk chunk;

    public MealEventClickListener(Meal2DataTabAdapter adapter, String subType, EventsChunk chunk) {
        this.adapter = adapter;
        this.subType = subType;
        this.chunk = chunk;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        // The date goes in as a Joda LocalDate extra, which putExtra accepts as a Serializable.
        // The editor therefore receives the chunk's calendar day, not a timestamp.
        LocalDate date = chunk.getDate();
        adapter.activity.startActivity(new Intent(adapter.activity, EventEditorActivity.class).putExtra("date", date).putExtra("event_types", new String[]{"meal2"}).putExtra("sub_type", subType));
        adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
