/*
 * Fills the meal2 food tab from a list of EventsChunk, one chunk per day row after the optional
 * title. Binding a day formats its date and weekday, groups its meal2 events by subtype and passes
 * each of breakfast, lunch and dinner to bindMeal, which sets the circle's look and click
 * listener. The click listeners are built with this adapter, and openMealsChunk starts the screen
 * that lists one chunk's meals. UserUtils.isNewDashboardEnabled() is reread on each call, so the
 * title offset must stay fixed while the list is shown.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.Meals2ChunkActivity;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.misc.Constants;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.listeners.EventsChunkClickListener;
import app.listeners.Meal2ChunkClickListener;
import app.listeners.MealEventClickListener;
import app.util.StringHelpers;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * Food tab for meal2 logging: one row per day with its date and a circle for breakfast, lunch and
 * dinner. A logged meal's circle opens the day's meals; an empty one adds that meal for the day.
 * With the new dashboard, a title row sits ahead of the days.
 */
public class Meal2DataTabAdapter extends DataTabAdapter {
    public final Activity activity;
    public final List<EventsChunk> chunks;
    /**
     * One transparent drawable shared by every blank circle; it draws nothing, leaving only the
     * grey border.
     */
    public final Drawable blankDrawable = new ColorDrawable(Color.TRANSPARENT);

    public Meal2DataTabAdapter(Activity activity, List<EventsChunk> chunks) {
        this.activity = activity;
        this.chunks = chunks;
    }

    @Override
    public int getItemCount() {
        // Example: 7 days with the new dashboard give 8 rows, the title first.
        return chunks.size() + (UserUtils.isNewDashboardEnabled() ? 1 : 0);
    }

    // Type 0 is the title row and type 1 a day row.
    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only with the new dashboard on, is the title row.
        return UserUtils.isNewDashboardEnabled() && position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return TitleViewHolder.createViewHolder(parent, R.string.food_header_title);
        }
        return new DayViewHolder(StringHelpers.inflateView(parent, R.layout.food_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Title rows need nothing from the chunks, so only day rows are bound.
        if (!(holder instanceof DayViewHolder)) {
            return;
        }
        DayViewHolder dayHolder = (DayViewHolder) holder;
        // Removes the title offset: with it on, position 1 reads chunks[0].
        EventsChunk chunk = chunks.get(position - (UserUtils.isNewDashboardEnabled() ? 1 : 0));
        // Upper-cased after formatting, so the day and month labels print in capitals.
        dayHolder.date.setText(Constants.dayMonthFormat.print(chunk.getDate()).toUpperCase());
        dayHolder.dayOfWeek.setText(Constants.shortWeekdayFormat.print(chunk.getDate()).toUpperCase());
        // The time zone label is hidden on every day row.
        dayHolder.timeZone.setVisibility(View.GONE);

        // A subtype missing from this map means no meal of that kind was logged that day.
        Map<String, List<Event>> meals = chunk.getMealsGroupedBySubType(Event.TYPE_MEAL_2);
        bindMeal(dayHolder.breakfast, Event.MEAL_TYPE_BREAKFAST, meals, chunk);
        bindMeal(dayHolder.lunch, Event.MEAL_TYPE_LUNCH, meals, chunk);
        bindMeal(dayHolder.dinner, Event.MEAL_TYPE_DINNER, meals, chunk);
        dayHolder.itemView.setOnClickListener(new EventsChunkClickListener(this, chunk));
    }

    /**
     * A logged meal gets a filled circle that opens the day; a missing one a blank grey circle
     * that adds the meal.
     */
    public final void bindMeal(CircleImageView circle, String subType, Map<String, List<Event>> meals, EventsChunk chunk) {
        // Only the key's presence counts; a subtype mapped to an empty list still draws as logged.
        if (meals.containsKey(subType)) {
            int color = ContextCompat.getColor(activity, R.color.primary);
            circle.setImageDrawable(GeneralUtils.getTintedDrawable(activity, R.drawable.ic_circle_padded, color));
            circle.setBorderColor(color);
            circle.setOnClickListener(new Meal2ChunkClickListener(this, chunk));
        } else {
            circle.setImageDrawable(blankDrawable);
            circle.setBorderColor(ContextCompat.getColor(activity, R.color.grey_400));
            // The blank circle's listener also receives the subtype, unlike the logged one.
            circle.setOnClickListener(new MealEventClickListener(this, subType, chunk));
        }
    }

    /**
     * Opens the day's meals, limited to meal2 events within the chunk's window.
     */
    public final void openMealsChunk(EventsChunk chunk) {
        // Passes the chunk's start and end times, its time zone and the single event type meal2 as
        // extras.
        activity.startActivity(new Intent(activity, Meals2ChunkActivity.class)
                .putExtra("title", activity.getString(R.string.food))
                .putExtra("event_types", new String[]{Event.TYPE_MEAL_2})
                .putExtra("start_time", chunk.getStartTime())
                .putExtra("end_time", chunk.getEndTime())
                .putExtra("time_zone", chunk.getTimeZone()));
        // Must come right after startActivity to set that transition's enter and exit animations.
        activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }

    /**
     * Views of one day row from food_item: three meal circles and three text labels.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView breakfast;
        public final CircleImageView lunch;
        public final CircleImageView dinner;
        public final LarkTextView date;
        public final LarkTextView dayOfWeek;
        public final LarkTextView timeZone;

        public DayViewHolder(View view) {
            super(view);
            breakfast = view.findViewById(R.id.breakfast);
            lunch = view.findViewById(R.id.lunch);
            dinner = view.findViewById(R.id.dinner);
            date = view.findViewById(R.id.date);
            dayOfWeek = view.findViewById(R.id.day_of_the_week);
            timeZone = view.findViewById(R.id.time_zone);
        }
    }
}
