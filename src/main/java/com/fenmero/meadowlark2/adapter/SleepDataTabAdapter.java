/*
 * Shows one row per EventsChunk: a horizontal bar, a duration label, the date, the weekday and an
 * optional time zone. The bar's length is the chunk's longest sleep event relative to the longest
 * across all chunks. The constructor binds colors and pixel dimensions, works out the bar area
 * width and fills chunkDurations and maxDuration once; onBindViewHolder only reads these. When the
 * new dashboard flag is on, position 0 is a title row and every chunk sits one position later, so
 * getItemCount, getItemViewType and onBindViewHolder must all apply the same offset.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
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

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.listeners.DurationComparator;
import app.listeners.SleepEventFilter;
import app.listeners.SleepEventMatcher;
import app.listeners.SleepTabClickListener;

import org.joda.time.DateTimeZone;

import app.util.StringHelpers;

public class SleepDataTabAdapter extends DataTabAdapter {
    public SleepDataTabAdapter(final Activity activity, final List<EventsChunk> chunks) {
        this.activity = activity;
        // Binding fills the @BindColor and @BindDimen fields from the activity's resources. It
        // must run before the width computation below, which reads dateItemWidth and
        // activityMargin.
        ButterKnife.bind(this, activity.getWindow().getDecorView());

        // Determine widths
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels left for bars after the date column and a margin on each side. For example, a
        // 1080 px screen with a 200 px date column and 40 px margins leaves 1080 - 200 - 80 = 800.
        barAreaWidth = metrics.widthPixels - dateItemWidth - (activityMargin * 2);

        // Get chunks and find max amount
        this.chunks = chunks;
        int max = 0;
        for (final EventsChunk chunk : chunks) {
            final List<Event> sleepEvents = Observable.fromIterable(chunk.getEvents()).filter(SleepEventMatcher.INSTANCE).toList().blockingGet();
            // A chunk's amount is the duration of its single longest matching event, not a sum,
            // and a chunk with no matching events gets 0. For example, matching events of 3600 and
            // 25200 give 25200.
            final int sleepAmount = sleepEvents.size() > 0 ? Collections.max(sleepEvents, DurationComparator.INSTANCE).getDuration() : 0;

            chunkDurations.put(chunk, sleepAmount);
            if (sleepAmount > max) {
                max = sleepAmount;
            }
        }
        // Stays 0 when no chunk has a matching event; onBindViewHolder checks for that before
        // dividing.
        maxDuration = max;
    }

    @Override
    public int getItemCount() {
        // One extra row for the title when the new dashboard is enabled.
        return chunks.size() + (UserUtils.isNewDashboardEnabled() ? 1 : 0);
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 0 is the title row and 1 a bar row; onCreateViewHolder maps them back to holders.
        if (position == 0 && UserUtils.isNewDashboardEnabled()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Converts an adapter position to a chunk index. For the title row this gives -1, but that
        // holder is not a BarViewHolder, so the index is never used.
        final int itemPosition = position - (UserUtils.isNewDashboardEnabled() ? 1 : 0);

        if (holder instanceof SleepDataTabAdapter.BarViewHolder) {
            final EventsChunk chunk = chunks.get(itemPosition);
            final BarViewHolder barHolder = (BarViewHolder)holder;

            // Set the date text
            barHolder.date.setText(Constants.dayMonthFormat.print(chunk.getDate()).toUpperCase());
            barHolder.dayOfWeek.setText(Constants.shortWeekdayFormat.print(chunk.getDate()).toUpperCase());
            // If date is today change date color
            barHolder.dayOfWeek.setTextColor(GeneralUtils.isToday(chunk.getDate()) ? accent : textSecondary);

            // Set or hide time zone
            final DateTimeZone timeZone = chunk.getTimeZone();
            // The zone label shows only where the zone changes: a row shows it if its previous or
            // next chunk has a different zone (&& binds before ||). For example, zones A, A, B
            // hide it on row 0 and show it on rows 1 and 2.
            if (itemPosition - 1 >= 0 && !timeZone.equals(chunks.get(itemPosition - 1).getTimeZone()) ||
                    itemPosition + 1 < chunks.size() && !timeZone.equals(chunks.get(itemPosition + 1).getTimeZone())) {
                // The short name is taken for the current instant, so its daylight-saving form
                // follows today rather than the chunk's date.
                barHolder.timeZone.setText(timeZone.getShortName(System.currentTimeMillis()));
                barHolder.timeZone.setVisibility(View.VISIBLE);
            } else {
                // Text and visibility are reset because holders are reused across rows.
                barHolder.timeZone.setText(null);
                barHolder.timeZone.setVisibility(View.GONE);
            }

            // Set the amount text
            final int duration = chunkDurations.get(chunk);
            final boolean amountDataExists = duration > 0;
            if (amountDataExists) {
                final StringBuilder builder = new StringBuilder();
                final long durationInSeconds = duration;

                // The amount is treated as seconds and rounded to whole minutes before being
                // split. For example, 27030 s gives 450.5, rounded to 451 min, which is 7 h and
                // 451 - 420 = 31 m, shown as "7h 31m". The hours part is left out under an hour,
                // so 1500 s shows "25m".
                final long totalMinutes = Math.round(durationInSeconds / 60.0);
                final int hours = (int)TimeUnit.MINUTES.toHours(totalMinutes);
                if (hours > 0) {
                    builder.append(String.format(Locale.ENGLISH, "%dh ", hours));
                }
                final int minutes = (int)(totalMinutes - TimeUnit.HOURS.toMinutes(hours));
                builder.append(String.format(Locale.ENGLISH, "%dm", minutes));

                barHolder.amount.setText(builder.toString());
                barHolder.amount.setTextColor(Color.WHITE);
                // Sizes are in pixels because the dimension fields were resolved with
                // getDimensionPixelSize.
                barHolder.amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFullMedium);
            } else {
                barHolder.amount.setText(R.string.no_data);
                barHolder.amount.setTextColor(textTertiary);
                barHolder.amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            }

            // Set bar offset and amount offset
            final int toRightSide = maxDuration > 0 ? -barAreaWidth : -barAreaWidth;
            // The bar is shifted left by the fraction it falls short of the maximum, so the
            // longest chunk sits at 0 and an empty one at -barAreaWidth. With width 800, maximum
            // 28800 and duration 14400, the offset is -14400 / 28800 * 800 = -400. When no chunk
            // has data, every bar gets -barAreaWidth.
            final float barOffset = maxDuration > 0 ? ((duration - maxDuration) / (float)maxDuration * barAreaWidth) : toRightSide;
            barHolder.bar.setTranslationX(barOffset);
            // The label is measured here because a freshly bound view may not have been laid out
            // yet, and its natural width is needed below.
            barHolder.amount.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            final int amountWidth = barHolder.amount.getMeasuredWidth();
            // barOffset + barAreaWidth is the visible bar length; if the label does not fit in it,
            // the label is pushed right by its own width. With width 800 and offset -750 only 50
            // px show, so a 120 px label moves by 120. At offset -400, 400 px show and the label
            // stays at 0.
            final float amountOffset = (barOffset + barAreaWidth < amountWidth) ? amountWidth : 0;
            barHolder.amount.setTranslationX(amountOffset);
            // A label moved off the bar is recolored purple instead of white; the no-data label
            // keeps its tertiary color.
            if (amountDataExists && amountOffset > 0) {
                barHolder.amount.setTextColor(purple);
            }

            // Set item click listener
            final List<Event> sleepEvents = Observable.fromIterable(chunk.getEvents()).filter(SleepEventFilter.INSTANCE).toList().blockingGet();

            barHolder.itemView.setOnClickListener(new SleepTabClickListener(this, sleepEvents, chunk));

            // Set talk back text
            barHolder.itemView.setContentDescription(AccessibilityUtils.describeDuration(chunk, duration));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Type 0 gets a title row with the sleep string; any other type gets a sleep_item bar row.
        if (viewType == 0) {
            return DataTabAdapter.TitleViewHolder.createViewHolder(parent, R.string.sleep);
        }
        return new BarViewHolder(StringHelpers.inflateView(parent, R.layout.sleep_item, parent, false));
    }

    public final Activity activity;

    public final List<EventsChunk> chunks;

    /**
     * Cache from chunk to amount, written by the constructor and read on every bind; every chunk
     * passed to the constructor has an entry.
     */
    public final Map<EventsChunk, Integer> chunkDurations = new ArrayMap<>();

    /**
     * Largest value in chunkDurations, used as the denominator for bar lengths.
     */
    public final int maxDuration;

    /**
     * Pixel width available to bars, fixed at construction.
     */
    public final int barAreaWidth;

    // region Injected resources
    @BindColor(R.color.purple) public int purple;
    @BindColor(R.color.accent) public int accent;
    @BindColor(android.R.color.secondary_text_light) public int textSecondary;
    @BindColor(android.R.color.tertiary_text_light) public int textTertiary;

    /**
     * These dimension fields hold whole pixel values written by the binding class, so they feed
     * the width arithmetic and setTextSize with COMPLEX_UNIT_PX directly.
     */
    @BindDimen(R.dimen.activity_margin) public int activityMargin;
    @BindDimen(R.dimen.date_item_width) public int dateItemWidth;
    @BindDimen(R.dimen.text_size_small) public int textSizeSmall;
    @BindDimen(R.dimen.text_size_full_medium) public int textSizeFullMedium;
    // endregion

    public static class BarViewHolder extends RecyclerView.ViewHolder {
        /**
         * The gravity calls must come after binding, since the fields stay null until ButterKnife
         * fills them.
         */
        public BarViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            date.setGravity(Gravity.END);
            dayOfWeek.setGravity(Gravity.END);
            timeZone.setGravity(Gravity.END);
        }

        @SuppressWarnings("NullableProblems") // Butter knife injects bar
        @BindView(R.id.bar) public FrameLayout bar;
        @SuppressWarnings("NullableProblems") // Butter knife injects amount
        @BindView(R.id.amount) public LarkTextView amount;
        @SuppressWarnings("NullableProblems") // Butter knife injects date
        @BindView(R.id.date_day_of_month) public LarkTextView date;
        @SuppressWarnings("NullableProblems") // Butter knife injects day of week
        @BindView(R.id.day_of_week) public LarkTextView dayOfWeek;
        @SuppressWarnings("NullableProblems") // Butter knife injects time zone
        @BindView(R.id.time_zone) public LarkTextView timeZone;
    }
}
