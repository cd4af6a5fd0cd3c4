/*
 * Builds the food tab list: an optional title row, then one row per EventsChunk. Each chunk row
 * shows the date, the weekday, a time-zone label at zone boundaries, and breakfast, lunch and
 * dinner circles tinted by a rating stored on meal events. getItemCount, getItemViewType and
 * onBindViewHolder each read UserUtils.isNewDashboardEnabled to decide whether position 0 is the
 * title, so the flag must answer the same way across a layout pass or chunk indices shift by one.
 * Colours are resolved once in the constructor and shared by every bound row, and a tap hands the
 * adapter and its chunk to a FoodChunkClickListener.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.misc.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.util.StringHelpers;

import org.joda.time.DateTimeZone;

import app.listeners.FoodChunkClickListener;

public class FoodDataTabAdapter extends DataTabAdapter {

    public final List<EventsChunk> chunks;
    public final Drawable blankDrawable;
    public final Activity activity;

    /**
     * Colour ints are filled by ButterKnife.bind in the constructor through
     * FoodDataTabAdapter_ViewBinding, and read on every bind.
     */
    @BindColor(R.color.primary) public int primary;
    @BindColor(R.color.yellow) public int yellow;
    @BindColor(R.color.accent) public int accent;
    @BindColor(R.color.grey_400) public int grey;
    @BindColor(android.R.color.secondary_text_light) public int textSecondary;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.breakfast) public CircleImageView breakfast;
        @BindView(R.id.lunch) public CircleImageView lunch;
        @BindView(R.id.dinner) public CircleImageView dinner;

        @BindView(R.id.date) public LarkTextView date;
        @BindView(R.id.day_of_the_week) public LarkTextView dayOfWeek;
        @BindView(R.id.time_zone) public LarkTextView timeZone;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public FoodDataTabAdapter(Activity activity, List<EventsChunk> chunks) {
        this.activity = activity;
        // Binding against the decor view only supplies a Context for the colour fields; no views
        // are looked up.
        ButterKnife.bind(this, activity.getWindow().getDecorView());
        this.chunks = chunks;
        // One transparent drawable, shared by all rows, used to clear the meal circles before each
        // bind.
        blankDrawable = new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        // Adds a title row when the new dashboard is on; an empty chunk list then gives just the
        // title, or no rows at all when it is off.
        return chunks.size() + (UserUtils.isNewDashboardEnabled() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the title row and 1 a chunk row; onCreateViewHolder switches on the same two
        // numbers.
        if (UserUtils.isNewDashboardEnabled() && position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return TitleViewHolder.createViewHolder(parent, R.string.food_header_title);
        } else {
            return new ViewHolder(StringHelpers.inflateView(parent, R.layout.food_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Title rows are left as created; only chunk rows are filled in.
        if (!(holder instanceof ViewHolder viewHolder)) {
            return;
        }

        // Skips the title row when it is present: with the dashboard on, position 3 maps to
        // chunks.get(2).
        final int chunkIndex = position - (UserUtils.isNewDashboardEnabled() ? 1 : 0);
        final EventsChunk chunk = chunks.get(chunkIndex);

        viewHolder.date.setText(Constants.dayMonthFormat.print(chunk.getDate()).toUpperCase());
        viewHolder.dayOfWeek.setText(Constants.shortWeekdayFormat.print(chunk.getDate()).toUpperCase());
        // Weekend days colour the weekday label with the accent colour, other days with the
        // secondary text colour.
        viewHolder.dayOfWeek.setTextColor(GeneralUtils.isWeekend(chunk.getDate()) ? accent : textSecondary);

        final DateTimeZone timeZone = chunk.getTimeZone();
        final int previousIndex = chunkIndex - 1;
        final int nextIndex = chunkIndex + 1;
        // The zone label appears only where the zone changes between neighbours. For chunks in
        // zones A, A, B, row 0 hides it, row 1 shows A because its next chunk differs, and row 2
        // shows B because its previous chunk differs. The short name is taken for the current
        // instant, not for the chunk's date.
        if (previousIndex >= 0 && !timeZone.equals(chunks.get(previousIndex).getTimeZone())) {
            viewHolder.timeZone.setText(timeZone.getShortName(System.currentTimeMillis()));
            viewHolder.timeZone.setVisibility(View.VISIBLE);
        } else if (nextIndex < chunks.size() && !timeZone.equals(chunks.get(nextIndex).getTimeZone())) {
            viewHolder.timeZone.setText(timeZone.getShortName(System.currentTimeMillis()));
            viewHolder.timeZone.setVisibility(View.VISIBLE);
        } else {
            // A list in one zone hides the label on every row.
            viewHolder.timeZone.setText(null);
            viewHolder.timeZone.setVisibility(View.GONE);
        }

        // Every circle is reset to blank and grey first, because a recycled row still shows the
        // previous chunk's meals, and only meals found below repaint their circle.
        viewHolder.breakfast.setImageDrawable(blankDrawable);
        viewHolder.breakfast.setBorderColor(grey);
        viewHolder.lunch.setImageDrawable(blankDrawable);
        viewHolder.lunch.setBorderColor(grey);
        viewHolder.dinner.setImageDrawable(blankDrawable);
        viewHolder.dinner.setBorderColor(grey);

        for (Event foodEvent : chunk.getEvents()) {
            // Only events of the meal type currently in use count; all other events in the chunk
            // are skipped.
            if (foodEvent.getType().equals(Event.mealEventTypeInUse())) {
                final JsonNode reallyHealthy = foodEvent.getExtraInfoValue("r");
                // A missing or non-numeric "r" value falls back to -1, which gives grey.
                final int reallyHealthyValue = reallyHealthy != null ? reallyHealthy.asInt(-1) : -1;
                // Maps the rating to a colour: 0 gives primary, 2 accent, 1 or 3 yellow, and
                // anything else grey.
                final int color = switch (reallyHealthyValue) {
                    case 0 -> primary;
                    case 2 -> accent;
                    case 1, 3 -> yellow;
                    default -> grey;
                };
                // A meal event with no sub-type cannot be placed in a circle, so it is skipped.
                String subType = foodEvent.getSubType();
                if (subType == null) {
                    continue;
                }
                final Drawable drawable = GeneralUtils.getTintedDrawable(activity, R.drawable.ic_circle_padded, color);
                // Sub-types other than the three meals leave the circles untouched. When several
                // meals share a sub-type, the last one in the chunk's event order wins.
                switch (subType) {
                    case "breakfast" -> {
                        viewHolder.breakfast.setImageDrawable(drawable);
                        viewHolder.breakfast.setBorderColor(color);
                        break;
                    }
                    case "lunch" -> {
                        viewHolder.lunch.setImageDrawable(drawable);
                        viewHolder.lunch.setBorderColor(color);
                        break;
                    }
                    case "dinner" -> {
                        viewHolder.dinner.setImageDrawable(drawable);
                        viewHolder.dinner.setBorderColor(color);
                        break;
                    }
                }
            }
        }
        // Each bind sets a new listener tied to this chunk, replacing any left on a recycled row.
        // The content description is rebuilt from the same chunk.
        viewHolder.itemView.setOnClickListener(new FoodChunkClickListener(this, chunk));
        viewHolder.itemView.setContentDescription(AccessibilityUtils.describeMeals(chunk));
    }
}
