/*
 * Lists a chunk's events, each as an icon, a rounded-minute label and a start time, with a tap
 * handled by ActivityEventClickListener. The constructor copies the given events through
 * DurationFilter once and never modifies that copy, so getItemCount counts only events that pass
 * the filter.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.data.Event;

import app.listeners.ActivityEventClickListener;
import app.listeners.DurationFilter;

import io.reactivex.internal.operators.observable.ObservableFromIterable;

import java.util.List;
import java.util.Objects;

import org.joda.time.format.DateTimeFormat;

public class ActivityChunkAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public final List<Event> events;

    public ActivityChunkAdapter(Activity activity, List<Event> events2) {
        this.activity = activity;
        // A null list fails here with a NullPointerException before the pipeline is built.
        Objects.requireNonNull(events2, "source is null");
        // Blocks the calling thread until the filtered copy is complete.
        this.events = (List) new ObservableFromIterable(events2).filter(DurationFilter.INSTANCE).toList().blockingGet();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.active_event_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Event event = this.events.get(position);
        viewHolder.icon.setImageResource(event.getIconId());
        // Duration is divided by 60 and rounded half up, so 89 gives 1 and 150 gives 3, producing
        // a label such as 3-min followed by the event's localized name; the format uses the
        // default locale.
        viewHolder.name.setText(String.format("%s-min %s", new Object[]{Long.valueOf(Math.round(((double) event.getDuration()) / 60.0d)), this.activity.getString(event.getStringId())}));
        viewHolder.info.setText(DateTimeFormat.shortTime().print(event.getStartDateTime()));
        // The listener receives both this adapter and the bound event.
        viewHolder.itemView.setOnClickListener(new ActivityEventClickListener(this, event));
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(2131296822)
        public LarkTextView info;
        @BindView(2131297022)
        public LarkTextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
