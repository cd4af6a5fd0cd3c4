/*
 * Starts the event editor to add a new blood glucose entry. No uuid is passed, only event_types
 * holding the single type bloodGlucose; the listeners that edit an existing event pass a uuid
 * instead. The slide animation follows the start.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.adapter.BloodGlucoseDataTabAdapter;

public final class GlucoseAddClickListener implements View.OnClickListener {
    public final BloodGlucoseDataTabAdapter adapter;

    public GlucoseAddClickListener(BloodGlucoseDataTabAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.activity.startActivity(new Intent(adapter.activity, EventEditorActivity.class).putExtra("event_types", new String[]{"bloodGlucose"}));
        adapter.activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }
}
