/*
 * Lists good-thing events on a data tab, with an optional title row at the top. When the list is
 * empty, a single get-started row stands in for the events. getItemCount, getItemViewType and
 * onBindViewHolder each read UserUtils.isNewDashboardEnabled to decide whether position 0 is the
 * title, and the event index is the position minus that offset. Tapping an event row hands it to
 * an edit listener, and the empty row's button goes to an add listener.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.misc.Constants;

import java.util.List;

import app.util.StringHelpers;

import app.listeners.GoodThingEditClickListener;
import app.listeners.GoodThingAddClickListener;

import timber.log.Timber;

public class GoodThingDataTabAdapter extends DataTabAdapter {

    public final Activity activity;
    public final List<Event> events;

    public static class EventViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container) public LinearLayout container;
        @BindView(R.id.icon) public ImageView icon;
        @BindView(R.id.text) public LarkTextView text;
        @BindView(R.id.date) public LarkTextView date;

        public EventViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.get_started) public LarkButton getStartedButton;

        public EmptyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public GoodThingDataTabAdapter(Activity activity, List<Event> events) {
        this.activity = activity;
        this.events = events;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the title, 1 an event row and 2 the empty placeholder. With no events, every
        // position that is not the title is the placeholder.
        if (position == 0 && UserUtils.isNewDashboardEnabled()) {
            return 0;
        } else {
            return events.isEmpty() ? 2 : 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0 -> {
                return TitleViewHolder.createViewHolder(parent, R.string.notes_header_title);
            }
            case 1 -> {
                View content = StringHelpers.inflateView(parent, R.layout.good_thing_item, parent, false);
                return new EventViewHolder(content);
            }
            case 2 -> {
                View empty = StringHelpers.inflateView(parent, R.layout.good_thing_item_empty, parent, false);
                return new EmptyViewHolder(empty);
            }
            default -> Timber.d("Unknown view type: %d", new Object[]{viewType});
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EventViewHolder viewHolder) {
            // Title and placeholder rows never reach this branch, so the shifted index always
            // falls within events.
            final int index = position - (UserUtils.isNewDashboardEnabled() ? 1 : 0);
            final Event event = events.get(index);

            viewHolder.icon.setImageResource(event.getIconId());

            String text = event.getNote();
            // A null or empty note falls back to a label looked up from the event's type and
            // sub-type, then capitalised.
            if (text == null || text.length() == 0) {
                text = activity.getString(Event.getStringId(event.getType(), event.getSubType()));
                text = GeneralUtils.capitalize(text);
            }
            viewHolder.text.setText(text);
            // The date shown is the event's end time, formatted as day and month.
            viewHolder.date.setText(Constants.dayMonthFormat.print(event.getEndDateTime()));
            // Only the container is clickable; a new listener per bind replaces one left on a
            // recycled row.
            viewHolder.container.setOnClickListener(new GoodThingEditClickListener(this, event));
        } else if (holder instanceof EmptyViewHolder viewHolder) {
            // The placeholder binds no data; its button only gets an add listener tied to this
            // adapter.
            viewHolder.getStartedButton.setOnClickListener(new GoodThingAddClickListener(this));
        }
    }

    @Override
    public int getItemCount() {
        // Reserves one row even when there are no events. With the dashboard on, no events give 2
        // rows (title, placeholder). Three events give 4 rows, with positions 1 to 3 mapping to
        // events 0 to 2.
        return Math.max(1, events.size()) + (UserUtils.isNewDashboardEnabled() ? 1 : 0);
    }
}
