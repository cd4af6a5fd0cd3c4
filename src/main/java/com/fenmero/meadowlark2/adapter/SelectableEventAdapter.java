/*
 * Lists events in selectable_event_item rows, each with its time, value and a check box that
 * reflects the event's selected flag. The starting count of selected events is taken once, in the
 * constructor. After that the subject holds whatever is pushed into it, and the adapter never
 * pushes again. Each bind sets the box from the model and then attaches a new
 * SelectableCheckListener built from the adapter and the row position.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.Input;

import app.listeners.SelectableCheckListener;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

/**
 * One row per event with its time, value and a check box. selectionSubject holds the number of
 * checked events, starting with those selected on arrival.
 */
public class SelectableEventAdapter extends RecyclerView.Adapter<SelectableEventAdapter.ViewHolder> {
    public final Activity activity;
    public final List<Input.DeleteEvents.EventData> events;
    /**
     * A BehaviorSubject replays its latest value to each new subscriber. For example, with three
     * events of which two are selected, a subscriber receives 2 straight away.
     */
    public final BehaviorSubject<Long> selectionSubject;

    public SelectableEventAdapter(Activity activity, List<Input.DeleteEvents.EventData> events) {
        this.activity = activity;
        this.events = events;
        // The count starts at zero, so an empty list starts the subject at 0.
        long selected = 0;
        for (Input.DeleteEvents.EventData event : events) {
            if (event.getSelected()) selected++;
        }
        this.selectionSubject = BehaviorSubject.createDefault(selected);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.selectable_event_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Input.DeleteEvents.EventData event = events.get(position);
        holder.time.setText(event.getTime());
        holder.value.setText(event.getValue());
        // The listener is dropped while the recycled box is set, so binding does not count as a
        // toggle.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The box is set from the event's own flag on each bind, so a recycled row does not keep
        // the previous row's check state.
        holder.checkBox.setChecked(event.getSelected());
        // A new listener is attached after the box is set, and it carries this row's position at
        // bind time.
        holder.checkBox.setOnCheckedChangeListener(new SelectableCheckListener(this, position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LarkTextView time;
        public final LarkTextView value;
        public final CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            time = view.findViewById(R.id.time);
            value = view.findViewById(R.id.value);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }
}
