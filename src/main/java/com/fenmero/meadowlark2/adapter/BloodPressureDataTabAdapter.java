/*
 * Builds the blood pressure tab of a RecyclerView from systolic and diastolic point pairs, a time
 * window and the reading events. Every position calculation rereads
 * UserUtils.isNewDashboardEnabled(), so the title offset must not change while rows are shown. The
 * chart takes all pairs through setData; reading rows take their text from each event and open it
 * through PressureEventClickListener.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.view.chart.TimeSeriesChartView;

import app.listeners.PressureEventClickListener;

import java.util.List;

import org.joda.time.format.DateTimeFormat;

/**
 * Row layout: an optional title row (new dashboard only), the chart of systolic and diastolic
 * pairs, then one row per reading, newest first, or a single placeholder row when there is none.
 */
public class BloodPressureDataTabAdapter extends DataTabAdapter {
    public final Activity activity;
    public final List<TimeSeriesChartView.PointPair> points;
    public final long windowStart;
    public final long windowEnd;
    public final List<Event> events;

    public BloodPressureDataTabAdapter(Activity activity, List<TimeSeriesChartView.PointPair> points,
                                       long windowStart, long windowEnd, List<Event> events) {
        this.activity = activity;
        this.points = points;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.events = events;
    }

    /**
     * Example: no readings and no title give max(1, 2) = 2 rows, chart and placeholder; 4 readings
     * with the title give max(5, 2) + 1 = 6.
     */
    @Override
    public int getItemCount() {
        // The chart row plus one row per reading, or the chart and the placeholder.
        return Math.max(events.size() + 1, 2) + (UserUtils.isNewDashboardEnabled() ? 1 : 0);
    }

    // View types: 0 title, 1 chart, 2 reading, 3 empty placeholder.
    @Override
    public int getItemViewType(int position) {
        int titleOffset = UserUtils.isNewDashboardEnabled() ? 1 : 0;
        if (position < titleOffset) return 0;
        // The chart always sits right after the optional title, so at index 0 or 1.
        if (position == titleOffset) return 1;
        // With no readings, the only row after the chart is type 3.
        return events.isEmpty() ? 3 : 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case 0:
                return TitleViewHolder.createViewHolder(parent, R.string.data_blood_pressure);
            case 1:
                return new ChartViewHolder(inflater.inflate(R.layout.chart_item, parent, false));
            case 2:
                return new ReadingViewHolder(inflater.inflate(R.layout.amount_item, parent, false));
            default:
                // Type 3 lands here and shows a plain text placeholder, with no button to add a
                // reading.
                return new EmptyViewHolder(inflater.inflate(R.layout.item_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches test the holder class, so a title holder passes through unbound here.
        if (holder instanceof ChartViewHolder) {
            TimeSeriesChartView chart = ((ChartViewHolder) holder).chart;
            // Each point pairs the systolic and diastolic values of one reading.
            chart.setData(points);
            chart.setAxisColor(ContextCompat.getColor(activity, android.R.color.black));
            chart.setLineColor(ContextCompat.getColor(activity, R.color.primary));
            chart.setXStartWindow(windowStart);
            chart.setXEndWindow(windowEnd);
            chart.setShowDateLabels(false);
            chart.setPlaceholder(activity.getString(R.string.chart_empty));
        } else if (holder instanceof ReadingViewHolder) {
            ReadingViewHolder readingHolder = (ReadingViewHolder) holder;
            // Skips the title row, if any, and the chart row.
            Event event = events.get(position - (UserUtils.isNewDashboardEnabled() ? 1 : 0) - 1);
            readingHolder.date.setText(DateTimeFormat.mediumDateTime().print(event.getEndDateTime()));
            // The value text comes ready from the event, with no rounding here, unlike the glucose
            // tab.
            readingHolder.amount.setText(event.getBloodPressureValue());
            readingHolder.amount.setTextColor(event.getValueColor(false).get(activity));
            readingHolder.units.setText(R.string.blood_pressure_unit);
            // Set on every bind so a recycled row opens the event it now shows.
            readingHolder.itemView.setOnClickListener(new PressureEventClickListener(this, event));
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).text.setText(R.string.blood_pressure_history_empty);
        }
    }

    /**
     * Views of one reading row from amount_item; a separate class from the glucose tab's holder of
     * the same name.
     */
    public static class ReadingViewHolder extends RecyclerView.ViewHolder {
        public final LarkTextView date;
        public final LarkTextView amount;
        public final LarkTextView units;

        public ReadingViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            amount = view.findViewById(R.id.amount);
            units = view.findViewById(R.id.units);
        }
    }
}
