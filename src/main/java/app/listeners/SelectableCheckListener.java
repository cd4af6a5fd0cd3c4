/*
 * Records a check box change on the event at a fixed position in the adapter's list. It then
 * recounts all selected events and emits that count on the adapter's selectionSubject.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.fenmero.meadowlark2.adapter.SelectableEventAdapter;
import com.fenmero.meadowlark2.model.Input;

import io.reactivex.Observable;

import java.util.List;

import timber.log.Timber;

public final class SelectableCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final int position;
	public final SelectableEventAdapter adapter;
	
	public SelectableCheckListener(SelectableEventAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Timber.d("Checked ? " + isChecked, new Object[0]);
		// position is fixed when the listener is made, so it must still index the same event when
		// the box changes.
		adapter.events.get(position).setSelected(isChecked);
		// number of events currently marked as selected
		long selectedCount = ((List) Observable.fromIterable(adapter.events).filter(Input.DeleteEvents.EventData::getSelected).toList().blockingGet()).size();
		adapter.selectionSubject.onNext(selectedCount);
	}
}
