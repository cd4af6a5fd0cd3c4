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
		GlucoseEventAdapter a = adapter;
		Event e = event;
		GlucoseEventAdapter.Item i = item;
		// The model is updated before any styling.
		e.setIgnored(isChecked);
		final int k = i.toggle.getChildCount();
		// Toggle children stay disabled for as long as the reading is ignored.
		for (int j = 0; j < k; j++) i.toggle.getChildAt(j).setEnabled(!isChecked);
		if (isChecked) {
			i.time.setTextColor(ContextCompat.getColor(a.activity, R.color.light_gray));
			i.value.setTextColor(ContextCompat.getColor(a.activity, R.color.light_gray));
			// The strike-through is OR'd in and later masked out, so the value's other paint flags
			// survive.
			i.value.setPaintFlags(i.value.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			i.toggle.setTintColor(ContextCompat.getColor(a.activity, R.color.light_gray));
		}
		else {
			// Un-ignoring restores a different colour per view: dark gray, black and primary.
			i.time.setTextColor(ContextCompat.getColor(a.activity, R.color.dark_gray));
			i.value.setTextColor(ContextCompat.getColor(a.activity, R.color.black));
			i.value.setPaintFlags(i.value.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			i.toggle.setTintColor(ContextCompat.getColor(a.activity, R.color.primary));
		}
		// This runs only after both the model and the styling have changed.
		a.changeSubject.onNext("");
	}
}
