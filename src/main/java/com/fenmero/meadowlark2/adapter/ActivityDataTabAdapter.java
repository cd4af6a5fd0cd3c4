/*
 * Feeds the activity tab list with an optional title row when the new dashboard is enabled, then a
 * cumulative chart row, then one horizontal bar per EventsChunk. The constructor binds colors and
 * dimensions from the activity's decor view, derives the bar width from the screen width, and sums
 * each chunk's active-event durations once into chunkTotals and maxSeconds. getItemCount,
 * getItemViewType and onBindViewHolder each read UserUtils.isNewDashboardEnabled() on every call,
 * so their row offsets agree only while it keeps one value. Each bar is a full-width frame shifted
 * left in proportion to how far its total falls short of the maximum.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.misc.Constants;
import com.fenmero.meadowlark2.view.chart.CumulativeLineChartView;

import app.listeners.ActivityChunkClickListener;
import app.util.StringHelpers;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class ActivityDataTabAdapter extends DataTabAdapter {
    @BindColor(2131099767)
    public int accent;
    @BindDimen(2131165257)
    public int activityMargin;
    public final Activity activity;
    /**
     * Pixel width of a bar whose total equals maxSeconds; computed in the constructor.
     */
    public final int barMaxWidth;
    /**
     * Filled once in the constructor and read back by chunk in onBindViewHolder.
     */
    public final Map<EventsChunk, Integer> chunkTotals = new ArrayMap();
    public final List<EventsChunk> chunks;
    public final List<CumulativeLineChartView.Curve> curves;
    @BindDimen(2131165268)
    public int dateItemWidth;
    /**
     * startWindow and endWindow are passed unchanged to the chart row.
     */
    public final int startWindow;
    public final int endWindow;
    public final int maxSeconds;
    @BindColor(2131099927)
    public int primary;

    @BindDimen(2131165492)
    public int textSizeFullMedium;

    @BindDimen(2131165495)
    public int textSizeSmall;
    @BindColor(android.R.color.secondary_text_light)
    public int textSecondary;
    @BindColor(android.R.color.tertiary_text_light)
    public int textTertiary;

    public static class ActivityChartViewHolder extends RecyclerView.ViewHolder {
        @BindView(2131296330)
        public CumulativeLineChartView chart;

        public ActivityChartViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class BarViewHolder extends RecyclerView.ViewHolder {
        @BindView(2131296341)
        public LarkTextView amount;
        @BindView(2131296374)
        public FrameLayout bar;
        @BindView(2131296615)
        public LarkTextView date;
        @BindView(2131296629)
        public LarkTextView dayOfWeek;
        @BindView(2131297311)
        public LarkTextView timeZone;

        public BarViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.date.setGravity(Gravity.END);
            this.dayOfWeek.setGravity(Gravity.END);
            this.timeZone.setGravity(Gravity.END);
        }
    }

    public ActivityDataTabAdapter(Activity activity2, int window, int endWindow2, List<CumulativeLineChartView.Curve> curves2, List<EventsChunk> chunks2) {
        this.activity = activity2;
        // Runs ActivityDataTabAdapter_ViewBinding to fill the colors and dimensions; it must
        // precede barMaxWidth, which reads dateItemWidth and activityMargin. Example: a 1,080 px
        // screen, 200 px date column and 40 px margin give 1,080 - 200 - 80 = 800 px.
        ButterKnife.bind(this, activity2.getWindow().getDecorView());
        this.curves = curves2;
        this.startWindow = window;
        this.endWindow = endWindow2;
        this.barMaxWidth = activity2.getResources().getDisplayMetrics().widthPixels - this.dateItemWidth - (this.activityMargin * 2);
        this.chunks = chunks2;
        int maxSeconds = 0;
        // Only ACTIVE_EVENTS_LIST types count toward a chunk total. Totals are in getDuration
        // units, which the display code treats as seconds. maxSeconds stays 0 when there are no
        // chunks.
        for (EventsChunk chunk : chunks2) {
            int chunkTotal = 0;
            for (Event event : chunk.getEvents()) {
                if (Event.ACTIVE_EVENTS_LIST.contains(event.getType())) {
                    chunkTotal += event.getDuration();
                }
            }
            this.chunkTotals.put(chunk, Integer.valueOf(chunkTotal));
            maxSeconds = Math.max(maxSeconds, chunkTotal);
        }
        this.maxSeconds = maxSeconds;
    }

    @Override
    public int getItemCount() {
        // One row per chunk plus the chart, plus the title when the new dashboard is on: 7 chunks
        // give 8 or 9 rows.
        return this.chunks.size() + 1 + (UserUtils.isNewDashboardEnabled() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the title, 1 the chart and 2 a bar. With the new dashboard, positions 0 and 1
        // are title and chart; without it, position 0 is the chart and all others are bars.
        if (UserUtils.isNewDashboardEnabled()) {
            if (position != 0) {
                return position != 1 ? 2 : 1;
            }
            return 0;
        } else if (position != 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return TitleViewHolder.createViewHolder(parent, R.string.activity);
        }
        if (viewType == 1) {
            return new ActivityChartViewHolder(StringHelpers.inflateView(parent, (int) R.layout.activity_item_header, parent, false));
        } else if (viewType == 2) {
            return new BarViewHolder(StringHelpers.inflateView(parent, (int) R.layout.activity_item, parent, false));
        } else {
            // getItemViewType yields only 0, 1 and 2, so this branch is reached only by other
            // types, which are logged and get null.
            Timber.d("Unknown view type: %d", new Object[]{Integer.valueOf(viewType)});
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ActivityChartViewHolder) {
            ActivityChartViewHolder chartViewHolder = (ActivityChartViewHolder) holder;
            DateTime now = new DateTime();
            // The center label is TODAY followed by today's day-month text upper-cased, recomputed
            // on every bind.
            chartViewHolder.chart.setCenterLabel(StringHelpers.newBuilderWith("TODAY, ").append(Constants.dayMonthFormat.print(now).toUpperCase()).toString());
            chartViewHolder.chart.setAxisColor(this.textTertiary);
            chartViewHolder.chart.setStartWindow(this.startWindow);
            chartViewHolder.chart.setEndWindow(this.endWindow);
            chartViewHolder.chart.setData(this.curves);
        } else if (holder instanceof BarViewHolder) {
            // Removes the title-row offset so that adapterPosition 1 is the first bar and the
            // chunk index is adapterPosition - 1. With the new dashboard, position 2 gives
            // adapterPosition 1 and chunk 0.
            int adapterPosition = position - (UserUtils.isNewDashboardEnabled() ? 1 : 0);
            BarViewHolder barViewHolder = (BarViewHolder) holder;
            EventsChunk chunk = this.chunks.get(adapterPosition - 1);
            barViewHolder.date.setText(Constants.dayMonthFormat.print(chunk.getDate()).toUpperCase());
            barViewHolder.dayOfWeek.setText(Constants.shortWeekdayFormat.print(chunk.getDate()).toUpperCase());
            barViewHolder.dayOfWeek.setTextColor(GeneralUtils.isWeekend(chunk.getDate()) ? this.accent : this.textSecondary);
            DateTimeZone timeZone = chunk.getTimeZone();
            // Show the time zone label where it differs from a neighbouring day
            if ((adapterPosition - 2 >= 0 && !timeZone.equals(this.chunks.get(adapterPosition - 2).getTimeZone())) || (adapterPosition < this.chunks.size() && !timeZone.equals(this.chunks.get(adapterPosition).getTimeZone()))) {
                barViewHolder.timeZone.setText(timeZone.getShortName(System.currentTimeMillis()));
                barViewHolder.timeZone.setVisibility(View.VISIBLE);
            } else {
                barViewHolder.timeZone.setText(null);
                barViewHolder.timeZone.setVisibility(View.GONE);
            }
            // The constructor put an entry for each chunk, so this lookup finds a value to unbox.
            int seconds = this.chunkTotals.get(chunk).intValue();
            boolean hasValue = seconds > 0;
            if (hasValue) {
                StringBuilder sb = new StringBuilder();
                // The total is read as seconds and rounded to whole minutes first. For example,
                // 5,430 s is 90.5 min, which rounds to "1h 31m", and 7,170 s gives "2h 0m".
                // Locale.ENGLISH keeps the digits ASCII.
                long totalMinutes = Math.round(((double) seconds) / 60.0d);
                int hours = (int) TimeUnit.MINUTES.toHours(totalMinutes);
                if (hours > 0) {
                    sb.append(String.format(Locale.ENGLISH, "%dh ", new Object[]{Integer.valueOf(hours)}));
                }
                sb.append(String.format(Locale.ENGLISH, "%dm", new Object[]{Integer.valueOf((int) (totalMinutes - TimeUnit.HOURS.toMinutes((long) hours)))}));
                barViewHolder.amount.setText(sb.toString());
                barViewHolder.amount.setTextColor(Color.WHITE);
                barViewHolder.amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.textSizeFullMedium);
            } else {
                barViewHolder.amount.setText(R.string.no_data);
                barViewHolder.amount.setTextColor(this.textTertiary);
                barViewHolder.amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.textSizeSmall);
            }
            int i = this.maxSeconds;
            // The bar is shifted left by its missing share of the maximum. For example, 1,800 of
            // 3,600 on an 800 px bar gives -400. When maxSeconds is 0, every bar is fully hidden
            // at -barMaxWidth.
            float translation = i > 0 ? (((float) (seconds - i)) / ((float) i)) * ((float) this.barMaxWidth) : (float) (-this.barMaxWidth);
            barViewHolder.bar.setTranslationX(translation);
            // Measures with unspecified size after the text and size are set, so the width matches
            // the label now shown.
            barViewHolder.amount.measure(0, 0);
            int textWidth = barViewHolder.amount.getMeasuredWidth();
            float textTranslation = 0.0f;
            // Move the label outside the bar when the bar is too short to hold it
            if (((float) this.barMaxWidth) + translation < ((float) textWidth)) {
                // For example, on an 800 px bar a translation of -700 leaves 100 px visible, so a
                // 150 px label is shifted 150 px to the right.
                textTranslation = (float) textWidth;
            }
            barViewHolder.amount.setTranslationX(textTranslation);
            // A moved label no longer sits on the bar, so a non-empty total switches from white to
            // primary; the no-data text keeps textTertiary.
            if (hasValue && textTranslation > 0.0f) {
                barViewHolder.amount.setTextColor(this.primary);
            }
            barViewHolder.itemView.setOnClickListener(new ActivityChunkClickListener(this, chunk));
            // describeDuration receives the same seconds value used for the label.
            barViewHolder.itemView.setContentDescription(AccessibilityUtils.describeDuration(chunk, seconds));
        }
    }

}
