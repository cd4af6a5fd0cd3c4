/*
 * Passes each emitted sync result to ActivityUtils.handleSyncResponse together with the event
 * editor activity. An item that is not a DataSyncResponse fails the cast.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class EventEditorSyncConsumer implements Consumer {
    @Override
    public final void accept(Object result) {
        ActivityUtils.handleSyncResponse((DataSyncResponse) result, this.activity);
    }

    final EventEditorActivity activity;

    public EventEditorSyncConsumer(EventEditorActivity argActivity) {

        this.activity = argActivity;
    }
}
