/*
 * Lists one day's meal events as rows. An optional day assessment comes first, then each type in
 * Event.MEAL_MAIN_TYPES, with snacks placed between them by start time, and finally an add-snack
 * row. populateEvents builds the parallel lists items and itemTypes, which every other method
 * reads by position. onBindViewHolder turns each entry into either a meal row or the assessment
 * view, and when editable it wires the add or edit listeners. Calling populateEvents again
 * rebuilds all three collections from scratch.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.Meals2ChunkActivity;
import com.fenmero.meadowlark2.activity.MealsAssessmentView;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.LarkColor;
import com.fenmero.meadowlark2.model.LarkImage;
import com.fenmero.meadowlark2.model.ViewHolder;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import app.listeners.Meal2AddEventClickListener;
import app.listeners.Meal2EditEventClickListener;
import app.util.StringHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.base.BaseDateTime;

public class Meal2ChunkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public boolean editable;
    /**
     * Maps each of the four keys put by populateEvents to its events, kept in input order.
     */
    public final Map<String, List<Event>> mealsByType = new ArrayMap();
    /**
     * items and itemTypes are always filled in pairs and read by the same index. A null item marks
     * an empty meal slot or the trailing add-snack row.
     */
    public final List<Event> items = new ArrayList();;
    public final List<String> itemTypes = new ArrayList();;
    public Event assessmentEvent;
    public final LocalDate date;

    public Meal2ChunkAdapter(Activity activity, List<Event> items, LocalDate date) {
        this.activity = activity;
        // The activity must be a Meals2ChunkActivity, or this cast fails.
        this.assessmentEvent = ((Meals2ChunkActivity)activity).loadEvent();
        this.date = date;
        populateEvents(items);
        // A missing is_editable extra counts as editable.
        this.editable = this.activity.getIntent().getBooleanExtra("is_editable", true);
    }

    /**
     * The start bound is inclusive and the end bound is exclusive. This relies on populateEvents
     * having put the "snack" key.
     */
    public final void addSnacksInRange(long startMillis, long endMillis) {
        // Snacks are scanned in input order, so snacks that fall in one range keep that order.
        // Example: for the range 08:00 to 12:00, a snack at 08:00 is added here, while one at
        // exactly 12:00 is left for the next range.
        if (!this.mealsByType.get("snack").isEmpty()) {
            for (Event snack : this.mealsByType.get("snack")) {
                if (snack.getStartDateTime().getMillis() >= startMillis && snack.getStartDateTime().getMillis() < endMillis) {
                    this.items.add(snack);
                    this.itemTypes.add("snack");
                }
            }
        }
    }

    public void populateEvents(List<Event> events) {
        this.mealsByType.clear();
        this.items.clear();
        this.itemTypes.clear();
        this.assessmentEvent = ((Meals2ChunkActivity)this.activity).loadEvent();
        // All four keys are put before any event is sorted, so the lookups below find a list even
        // for types with no events.
        this.mealsByType.put("breakfast", new ArrayList(1));
        this.mealsByType.put("lunch", new ArrayList(1));
        this.mealsByType.put("dinner", new ArrayList(1));
        this.mealsByType.put("snack", new ArrayList());
        for (Event event : events) {
            // Events without a subtype are dropped. A non-null subtype must be one of the four
            // keys above, because any other value finds no list to add to.
            if (event.getSubType() != null) {
                List<Event> events2 = (List)this.mealsByType.get(event.getSubType());
                events2.add(event);
                this.mealsByType.put(event.getSubType(), events2);
            }
        }
        // When present, the assessment is always entry 0, which getItemViewType maps to view type
        // 0.
        if (this.assessmentEvent != null) {
            this.itemTypes.add("dayMealsAssessment");
            this.items.add(this.assessmentEvent);
        }
        // Snacks are placed between the main meals according to their start time
        long previousEventTime = this.date.toDateTimeAtStartOfDay().getMillis();
        for (String type : Event.MEAL_MAIN_TYPES) {
            BaseDateTime currentEventTime;
            if (this.mealsByType.get(type).isEmpty()) {
                // No meal of this type yet: use its default time on the adapter's day
                LocalTime defaultTime = Event.defaultLocalTimeForMealType(type);
                // withZone(null) selects the default time zone, so the default time is applied to
                // the adapter's date there. For example, with a default of 12:00, the boundary is
                // 12:00 of that day.
                Chronology chronology = defaultTime.getChronology().withZone(null);
                long millis = chronology.set(defaultTime, this.date.toDateTimeAtStartOfDay().getMillis());
                currentEventTime = new DateTime(millis, chronology);
            } else {
                // When there are several events of one type, the first in input order sets the
                // boundary, and all of them are listed together after the snacks before it.
                currentEventTime = ((Event) ((List)this.mealsByType.get(type)).get(0)).getStartDateTime();
            }
            // Snacks in the range from the previous boundary up to this meal's time go directly
            // before this meal. Example: for a meal at 12:30 that follows one at 08:00, a 10:00
            // snack lands between the two. A range whose end is not after its start adds nothing.
            addSnacksInRange(previousEventTime, currentEventTime.getMillis());
            if (this.mealsByType.get(type).isEmpty()) {
                // A null item keeps a row for the missing meal type, so binding can offer an add
                // slot for it.
                this.items.add(null);
                this.itemTypes.add(type);
            } else {
                for (Event e : this.mealsByType.get(type)) {
                    this.items.add(e);
                    this.itemTypes.add(type);
                }
            }
            // The next range begins where this one ended.
            previousEventTime = currentEventTime.getMillis();
        }
        // Snacks up to the end of the adapter's day are listed after the last meal.
        addSnacksInRange(previousEventTime, this.date.plusDays(1).toDateTimeAtStartOfDay().getMillis());
        // This null snack entry is always last and becomes the add-snack row.
        this.items.add(null);
        this.itemTypes.add("snack");
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the assessment entry uses view type 0; every meal, snack and placeholder uses type
        // 1, matching onCreateViewHolder.
        return this.itemTypes.get(position).equals("dayMealsAssessment") ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String itemType = this.itemTypes.get(position);
        final Event event = (Event) this.items.get(position);
        if (!itemType.equals("dayMealsAssessment")) {
            Meal2ViewHolder viewHolder = (Meal2ViewHolder) holder;
            viewHolder.title.setVisibility(View.GONE);
            // The scan also counts the assessment, so the divider shows whenever the day has any
            // event or editing is allowed.
            boolean isEventPresent = false;
            for (Event e : this.items) {
                if (e != null) {
                    isEventPresent = true;
                    break;
                }
            }
            viewHolder.lastDivider.setVisibility(isEventPresent || this.editable ? View.VISIBLE : View.GONE);
            viewHolder.name.setText(GeneralUtils.capitalize(itemType));
            if (event == null) {
                // An empty slot becomes a plus-icon row that adds an event of this type only when
                // editable; otherwise its meal item is hidden.
                if (this.editable) {
                    viewHolder.mealItem.setVisibility(View.VISIBLE);
                    // Text and icon background are cleared because a recycled holder may still
                    // show an earlier event.
                    viewHolder.mealDescription.setText(null);
                    viewHolder.info.setText(null);
                    Attachment.loadImageElement(LarkImage.addPlusIcon(), viewHolder.icon, null, this.activity.getApplicationContext());
                    viewHolder.icon.setBackground(null);
                    viewHolder.mealItem.setOnClickListener(new Meal2AddEventClickListener(this, itemType));
                    return;
                }
                viewHolder.mealItem.setVisibility(View.GONE);
                return;
            } else {
                viewHolder.mealItem.setVisibility(View.VISIBLE);
                if (!this.editable) {
                    viewHolder.mealItem.setBackground(null);
                    viewHolder.mealItem.setBackgroundColor(this.activity.getApplicationContext().getResources().getColor(R.color.grey_200));
                }
                Event e = event;
                viewHolder.info.setText(e.getStartTimeString());
                viewHolder.mealDescription.setEllipsize(TextUtils.TruncateAt.END);
                String mealText = GeneralUtils.capitalize(e.getMealText());
                // The description starts with one bullet; the newline replacement below gives each
                // later line of the meal text its own bullet.
                StringBuilder descriptionBuilder = StringHelpers.newBuilderWith("\u2022 ");
                descriptionBuilder.append(mealText);
                String description = descriptionBuilder.toString();
                int iconId = e.getIconId();
                GradientDrawable iconTint = new GradientDrawable();
                iconTint.setShape(GradientDrawable.OVAL);
                // A missing status, or any status other than 0, takes the green checkmark branch;
                // status 0 takes the gray exclamation branch with the failure note.
                if (e.getParsingStatus() == null || !(e.getParsingStatus().intValue() == 0)) {
                    iconTint.setColor(LarkColor.fromText("green").get(this.activity.getApplicationContext()));
                    Attachment.loadImageElement(LarkImage.checkmark(), viewHolder.icon, null, this.activity.getApplicationContext());
                    // The processing note is added only when the icon id is the gray meal icon and
                    // the status is not 2.
                    if (iconId == R.drawable.ic_food_meal_m_gray && !(e.getParsingStatus() != null && e.getParsingStatus().intValue() == 2)) {
                        description = StringHelpers.concatStrings(description, "<br><font color='gray'>Processing...</font>");
                    }
                    // Example: meal text Eggs, a newline, then Toast becomes • Eggs<br>• Toast,
                    // which Html.fromHtml shows as two bullet lines.
                    description = description.replaceAll("\n", "<br>\u2022 ");
                } else {
                    description = StringHelpers.concatStrings(description, "<br><font color='gray'>Failed to process your meal. <br> Lark will try again <br> after a technical issue is resolved.</font>");
                    iconTint.setColor(LarkColor.fromText("gray").get(this.activity.getApplicationContext()));
                    Attachment.loadImageElement(LarkImage.exclamationIcon(), viewHolder.icon, null, this.activity.getApplicationContext());
                    description = description.replaceAll("\n", "<br>\u2022 ");
                }
                viewHolder.mealDescription.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);
                viewHolder.icon.setBackground(iconTint);
                if (this.editable) {
                    viewHolder.mealItem.setOnClickListener(new Meal2EditEventClickListener(this, e));
                    return;
                }
                return;
            }
        }
        // Reached only for the dayMealsAssessment entry, whose holder is a
        // MealAssessmentViewHolder because getItemViewType gave it type 0.
        MealAssessmentViewHolder assessmentHolder = (MealAssessmentViewHolder) holder;
        if (this.assessmentEvent != null) {
            assessmentHolder.assessmentView.setViewContent(this.assessmentEvent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The assessment row is a MealsAssessmentView built in code, and that view is itself
            // the holder's item view.
            return new MealAssessmentViewHolder(new MealsAssessmentView(this.activity.getBaseContext()));
        }
        // Every other row is inflated from meal2_event_item without being attached to the parent.
        return new Meal2ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.meal2_event_item, parent, false));
    }

    public static class MealAssessmentViewHolder extends ViewHolder {
        public MealsAssessmentView assessmentView;

        public MealAssessmentViewHolder(View view) {
            super(view);
            this.assessmentView = (MealsAssessmentView) view;
        }
    }

    public static class Meal2ViewHolder extends ViewHolder {
        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.info)
        public LarkTextView info;
        @BindView(R.id.title)
        public LarkTextView title;
        @BindView(R.id.name)
        public LarkTextView name;
        @BindView(R.id.lastDivider)
        public View lastDivider;
        @BindView(R.id.mealItem)
        public LinearLayout mealItem;
        @BindView(R.id.mealDescription)
        public LarkTextView mealDescription;

        public Meal2ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
