/*
 * Marks one glucose event as ignored or not when its check box changes, and restyles its list row
 * to match. Ignoring disables the toggle's children, turns the time, the value and the toggle tint
 * light gray, and strikes through the value. Unchecking reverses each of these steps. The change
 * is then signalled on the adapter's changeSubject.
 */
package app.listeners;

import android.graphics.Paint;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.GlucoseEventAdapter;
import com.fenmero.meadowlark2.model.data.Event;

public final class GlucoseIgnoreListener implements CompoundButton.OnCheckedChangeListener {
	public final Event event;
	public final GlucoseEventAdapter.Item item;
	public final GlucoseEventAdapter adapter;
	
	public GlucoseIgnoreListener(GlucoseEventAdapter adapter, Event event, GlucoseEventAdapter.Item item) {
		this.adapter = adapter;
		this.event = event;
		this.item = item;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		event.setIgnored(isChecked);
		final int k = item.toggle.getChildCount();
		// Each child of the toggle stays enabled only while the event is not ignored.
		for (int j = 0; j < k; j++) item.toggle.getChildAt(j).setEnabled(!isChecked);
		if (isChecked) {
			item.time.setTextColor(ContextCompat.getColor(adapter.activity, R.color.light_gray));
			item.value.setTextColor(ContextCompat.getColor(adapter.activity, R.color.light_gray));
			// OR-ing in the flag keeps every other paint flag already set on the value text.
			item.value.setPaintFlags(item.value.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			item.toggle.setTintColor(ContextCompat.getColor(adapter.activity, R.color.light_gray));
		}
		else {
			item.time.setTextColor(ContextCompat.getColor(adapter.activity, R.color.dark_gray));
			item.value.setTextColor(ContextCompat.getColor(adapter.activity, R.color.black));
			// AND with the inverted flag clears only the strikethrough bit.
			item.value.setPaintFlags(item.value.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			item.toggle.setTintColor(ContextCompat.getColor(adapter.activity, R.color.primary));
		}
		// Emitted after both the event and the row are updated, so subscribers see the new ignored
		// state.
		adapter.changeSubject.onNext("");
	}
}
