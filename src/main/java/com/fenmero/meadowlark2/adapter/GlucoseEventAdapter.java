/*
 * Shows blood glucose readings between a question header and a footer. The user can mark each
 * reading as ignored, or set whether it was taken after a meal. Rows write straight onto the Event
 * objects in the shared events list: the checkbox works through GlucoseIgnoreListener, and the
 * toggle sets the event's sub-type itself. After each toggle edit the adapter pushes a signal on
 * changeSubject so observers can react to the edited list.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.view.SegmentedGroup;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

import org.joda.time.format.DateTimeFormat;

import app.listeners.GlucoseIgnoreListener;

import timber.log.Timber;

public class GlucoseEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 is the header, the last position is the footer, and every position between is a
     * reading.
     */
    private static final int HEADER_TYPE = 0;
    private static final int ITEM_TYPE = 1;
    private static final int FOOTER_TYPE = 2;

    public final List<Event> events;
    public final Activity activity;
    public final LayoutInflater inflater;

    /**
     * Emits an empty string whenever a toggle changes an event's sub-type. As a PublishSubject it
     * reaches only observers subscribed at that moment.
     */
    public final Subject<Object> changeSubject = PublishSubject.create();

    public GlucoseEventAdapter(Activity activity, List<Event> events) {
        this.activity = activity;
        this.events = events;
        inflater = LayoutInflater.from(activity);
    }

    public static class Header extends RecyclerView.ViewHolder {

        @BindView(R.id.header) public LarkTextView header;

        public Header(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class Item extends RecyclerView.ViewHolder {

        @BindView(R.id.reading) public LarkTextView value;
        @BindView(R.id.time) public LarkTextView time;
        @BindView(R.id.checkbox) public CheckBox checkBox;
        @BindView(R.id.timeSubType) public SegmentedGroup toggle;

        public Item(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class Footer extends RecyclerView.ViewHolder {

        @BindView(R.id.footer) public LarkTextView footer;

        public Footer(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case ITEM_TYPE -> {
                v = inflater.inflate(R.layout.glucose_event_item, parent, false);
                return new Item(v);
            }
            case HEADER_TYPE -> {
                v = inflater.inflate(R.layout.glucose_event_editing_header, parent, false);
                return new Header(v);
            }
            case FOOTER_TYPE -> {
                v = inflater.inflate(R.layout.glucose_event_editing_footer, parent, false);
                return new Footer(v);
            }
            // Unknown view types are only logged; getItemViewType produces just the three handled
            // values.
            default -> Timber.d("Unknown view type: %d", new Object[]{viewType});
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check runs first, but the count is at least two, so position 0 is never last.
        // An empty list gives the header at 0 and the footer at 1.
        if (position == getItemCount() - 1) {
            return FOOTER_TYPE;
        } else if (position == 0) {
            return HEADER_TYPE;
        } else {
            return ITEM_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Item itemRow) {
            // Skips the header: with three events, positions 1 to 3 read events 0 to 2, and
            // position 4 is the footer.
            final Event event = events.get(position - 1);

            // a recycled row still holds listeners bound to its previous event
            itemRow.checkBox.setOnCheckedChangeListener(null);
            itemRow.toggle.setOnCheckedChangeListener(null);

            itemRow.value.setText(event.getBloodGlucoseValue(activity));
            itemRow.checkBox.setChecked(event.getIgnored());
            // Formats the start time in 12-hour form, such as 2:05 PM; the formatter is built on
            // each bind.
            itemRow.time.setText(DateTimeFormat.forPattern("h:mm a").print(event.getStartDateTime()));

            // check the toggle based on the old data
            int timeToggleButtonIndex = -1;
            if (event.getSubType() != null) {
                // A sub-type of notAfterMeal selects the first toggle button and any other
                // non-null sub-type the second. A null sub-type leaves the index at -1.
                timeToggleButtonIndex = (event.getSubType().equals("notAfterMeal") ? 0 : 1);
            }

            // With no sub-type, each button is unchecked in turn so a recycled row shows no old
            // choice. The group's children must be RadioButtons in notAfterMeal, afterMeal order.
            if (timeToggleButtonIndex < 0) {
                for (int i = 0; i < itemRow.toggle.getChildCount(); i++) {
                    ((RadioButton) itemRow.toggle.getChildAt(i)).setChecked(false);
                }
            } else {
                ((RadioButton) itemRow.toggle.getChildAt(timeToggleButtonIndex)).setChecked(true);
            }

            // set listeners on coordinating data
            itemRow.checkBox.setOnCheckedChangeListener(new GlucoseIgnoreListener(this, event, itemRow));
            // Listeners are attached only after the row state above is set, so setting that state
            // fires no change for this event.
            itemRow.toggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked id other than notAfterMeal stores afterMeal.
                    if (checkedId == R.id.notAfterMeal) {
                        event.setSubType("notAfterMeal");
                    } else {
                        event.setSubType("afterMeal");
                    }
                    // The event is already changed in place; the emission tells observers only
                    // that something changed, not which event.
                    changeSubject.onNext("");
                }
            });
        } else if (holder instanceof Header header) {
            // The question text is upper-cased with the default locale.
            header.header.setText(activity.getString(R.string.blood_glucose_question).toUpperCase());
        } else {
            ((Footer) holder).footer.setText(R.string.blood_glucose_see_data);
        }
    }

    @Override
    public int getItemCount() {
        // Always two rows more than the events, for the header and the footer.
        return events.size() + 2;
    }
}
