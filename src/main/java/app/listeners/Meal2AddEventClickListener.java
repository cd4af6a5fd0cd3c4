/*
 * Opens the event editor for a new meal2 event of the stored sub type, on the adapter's current
 * date, with request code 101 and a slide-in transition.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.adapter.Meal2ChunkAdapter;

import org.joda.time.LocalDate;

public final class Meal2AddEventClickListener implements View.OnClickListener {
    public final Meal2ChunkAdapter adapter;
    public final String subType;

    public Meal2AddEventClickListener(
            Meal2ChunkAdapter adapter,
            String subType
    ) {
        this.adapter = adapter;
        this.subType = subType;
    }

    @Override public final void onClick(View view) {
        LocalDate date = adapter.date;
        // The editor gets event_types as a one-element array, plus sub_type and date; the date is
        // read from the adapter at click time, so a change made after construction is picked up.
        adapter.activity.startActivityForResult(new Intent(adapter.activity, EventEditorActivity.class)
                .putExtra("event_types", new String[]{"meal2"}).putExtra("sub_type", subType)
                .putExtra("date", date), 101);
        // Called right after the launch so the animation applies to it.
        adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
