/*
 * Binds the event-deletion screen's toolbar, list and delete button onto the activity's fields,
 * and turns a tap on the button into a result for the calling screen. On tap, it splits
 * activity.selectedEvents into the UUIDs of selected events and the UUIDs of all the others. It
 * writes both lists as JSON under "toDelete" and "toConfirm", returns that string in the
 * "server_input" extra with result code 101, and closes the screen. The constructor writes
 * straight into the activity's fields, so those fields must stay non-private.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.server.ServerInterface;

import app.callbacks.UnselectedEventFilter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class EventsDeletionActivity_ViewBinding implements Unbinder {
    /**
     * Nothing is released here, so the activity's view fields and the click listener stay in place
     * after unbinding.
     */
    @Override
    public void unbind() {
    }

    public EventsDeletionActivity_ViewBinding(final EventsDeletionActivity eventsActivity, View root) {
        eventsActivity.toolbar = Utils.castView(Utils.findRequiredView(root, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        eventsActivity.list = Utils.castView(Utils.findRequiredView(root, R.id.list, "field 'list'"), R.id.list, "field 'list'", RecyclerView.class);
        // One lookup serves both the deleteButton field and the click handler, so the listener is
        // attached to the same view that is stored.
        View view = Utils.findRequiredView(root, R.id.delete_button, "field 'deleteButton' and method 'onFloatingActionButtonClick'");
        eventsActivity.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", LarkButton.class);
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a quick double tap yields one result.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                EventsDeletionActivity activity = eventsActivity;
                Object[] args = new Object[0];
                Timber.d("Chanegs saved", args);
                // Selected events are sent for deletion, all others for confirmation.
                Observable<Input.DeleteEvents.EventData> selectedEvents = Observable.fromIterable(activity.selectedEvents).filter(Input.DeleteEvents.EventData::getSelected);
                Function<Input.DeleteEvents.EventData, String> toUuid = Input.DeleteEvents.EventData::getUuid;
                // blockingGet runs the stream at once on the click thread over the in-memory list;
                // with nothing selected the result is an empty list, so "toDelete" is still
                // written as an empty array.
                List toDelete = (List) selectedEvents.map(toUuid).toList().blockingGet();
                List toConfirm = (List) Observable.fromIterable(activity.selectedEvents).filter(UnselectedEventFilter.INSTANCE).map(toUuid).toList().blockingGet();
                HashMap<String, List> request = new HashMap<>();
                request.put("toDelete", toDelete);
                request.put("toConfirm", toConfirm);
                // If serialization throws, input stays null and the result still goes out,
                // carrying a null "server_input" extra.
                String input = null;
                try {
                    input = ServerInterface.getObjectMapper().writeValueAsString(request);
                } catch (JsonProcessingException e) {
                    Timber.d(e);
                }
                // The result is set before onBackPressed so that it is in place when the activity
                // finishes and the caller receives it.
                activity.setResult(101, new Intent().putExtra("server_input", input));
                activity.onBackPressed();
            }
        });
    }
}
