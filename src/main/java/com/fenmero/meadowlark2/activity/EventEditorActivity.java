/*
 * Creates a new event or edits an existing one, then validates and saves it and hands a formatted
 * summary back to the caller. onCreate loads the event by uuid from Realm as a detached copy, or
 * builds one from intent extras, and then sets up the inputs for its type: meals, goodThing,
 * weight, blood glucose, blood pressure, active events or sleep. The spinner and field listeners
 * write straight into the shared event field, and beginSelected decides whether the start or the
 * end time is the anchor. The duration fields move the other time, and the begin/end spinner
 * redraws the time views. On save the event is checked, EventSaveTransaction runs, and
 * saveAndFinish may trigger a sync before it returns result code 101.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.view.CustomScrollView;
import com.fenmero.meadowlark2.view.FoodLoggingView;
import com.fenmero.meadowlark2.view.SegmentedGroup;
import com.fenmero.meadowlark2.view.SuffixEditText;

import io.reactivex.Maybe;
import io.reactivex.internal.observers.BlockingMultiObserver;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.StringHelpers;

import app.callbacks.EventEditorSyncConsumer;
import app.callbacks.EventListMapper;
import app.callbacks.TypeSpinnerClickListener;
import app.callbacks.QuestionInputClickListener;
import app.callbacks.ErrorLogConsumer;
import app.callbacks.EventSaveTransaction;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;

/**
 * The callback objects built here (TypeSpinnerClickListener, QuestionInputClickListener,
 * EventSaveTransaction, EventEditorSyncConsumer) each receive this whole activity, which is why
 * the views and state below are public.
 */
public class EventEditorActivity extends MeadowlarkActivity {

  @BindView(R.id.content)
  public CoordinatorLayout content;
  @BindView(R.id.toolbar)
  public Toolbar toolbar;

  @BindView(R.id.main_layout)
  public LinearLayout mainLayout;
  @BindView(R.id.type_container)
  public LinearLayout typeContainer;
  /** Holds the hours, minutes and seconds inputs for the duration of the event. */
  @BindView(R.id.duration_container)
  public LinearLayout durationContainer;
  /** Contains the quantity field for tracking things like weight or blood glucose. */
  @BindView(R.id.quantity_container)
  public LinearLayout quantityContainer;
  /** Contains the second quantity field for tracking things like blood pressure. */
  @BindView(R.id.quantity_2_container)
  public LinearLayout quantity2Container;
  @BindView(R.id.scroll_view)
  public CustomScrollView scrollView;

  @BindView(R.id.edit_event_container)
  public LinearLayout editEventContainer;

  @BindView(R.id.icon)
  public ImageView icon;
  /** The image displayed next to the first quantity input field. */
  @BindView(R.id.quantity_icon)
  public ImageView quantityIcon;
  /** The image displayed next to the second quantity input field. */
  @BindView(R.id.quantity_2_icon)
  public ImageView quantity2Icon;

  /** Shows the date of the selected start or end time of the event. */
  @BindView(R.id.date)
  public LarkButton dateButton;
  @BindView(R.id.time)
  public LarkButton timeButton;
  /**
   * The spinner for controlling whether the event is beginning or ending at the selected date and
   * time. Only enabled for events that have both start and end.
   */
  @BindView(R.id.begin_or_end_spinner)
  public Spinner beginOrEndSpinner;
  /** For entering the measured value, such as weight, blood glucose or systolic pressure. */
  @BindView(R.id.quantity)
  public SuffixEditText quantity;
  /** For entering the second quantity, for example the diastolic pressure. */
  @BindView(R.id.quantity_2)
  public SuffixEditText quantity2;
  /** For entering the number of hours that an active event lasted. */
  @BindView(R.id.hours)
  public EditText hours;
  /** For entering the number of minutes that an active event lasted. */
  @BindView(R.id.minutes)
  public EditText minutes;
  /** For entering the number of seconds that an active event lasted. */
  @BindView(R.id.seconds)
  public EditText seconds;
  /** The spinner for choosing which type or sub type of event was recorded. */
  @BindView(R.id.type_spinner)
  public Spinner typeSpinner;
  /** The description or note for the event. */
  @BindView(R.id.description)
  public AutoCompleteTextView description;
  @BindView(R.id.description_container)
  public LinearLayout descriptionContainer;
  @BindView(R.id.description_hint)
  public TextInputLayout descriptionHint;
  /** Shows the blood glucose question. */
  @BindView(R.id.question_text)
  public LarkTextView questionText;
  /** Used to indicate whether a blood glucose reading was taken after a meal. */
  @BindView(R.id.question_input)
  public SegmentedGroup questionInput;
  @BindView(R.id.question_container)
  public LinearLayout questionContainer;
  /** Shows where the event came from. */
  @BindView(R.id.source)
  public LarkTextView source;
  @BindView(R.id.delete_event_button)
  public LarkButton deleteButton;

  /**
   * Fallback used by parseIntOrZero when a duration field is blank or does not hold a valid
   * integer.
   */
  public static final int defaultValue = 0;

  /**
   * Either a detached copy loaded from Realm or a new Event built in onCreate; listeners change it
   * in place, and it reaches storage only through the save transaction.
   */
  public Event event;
  /**
   * Set only in onCreate for meal events that use the new food logging; null for every other
   * event.
   */
  public FoodLoggingView foodLoggingView;
  /** The types or sub types that the type spinner offers. */
  public List<String> eventTypes;

  /** Whether the event has separate start and end times (active events and sleep). */
  public boolean hasBeginAndEnd;
  /**
   * Whether the date and time buttons show the start time rather than the end time. The duration
   * is applied from the selected time.
   */
  public boolean beginSelected = true;

  /**
   * Makes the time, type and quantity inputs read-only, to prevent changes to an event that wasn't
   * entered by the user.
   *
   * @param allowDelete Whether the user can delete the event.
   */
  public final void lockInputs(boolean allowDelete) {
    // Only disables these controls; the description field and the food logging view stay editable.
    typeSpinner.setEnabled(false);
    icon.setEnabled(false);
    beginOrEndSpinner.setEnabled(false);
    dateButton.setEnabled(false);
    timeButton.setEnabled(false);
    // Set text view color to light/medium gray.
    dateButton.setTextColor(ContextCompat.getColor(this, R.color.black_medium_transparency));
    timeButton.setTextColor(ContextCompat.getColor(this, R.color.black_medium_transparency));

    // Disabling the duration fields also stops user edits from reaching onDurationChanged, so a
    // locked event's times cannot drift.
    hours.setEnabled(false);
    minutes.setEnabled(false);
    seconds.setEnabled(false);
    quantity.setEnabled(false);
    quantity2.setEnabled(false);

    // When allowDelete is true the delete button keeps whatever visibility onCreate already set;
    // this method never shows it again.
    if (!allowDelete) {
      deleteButton.setVisibility(View.GONE);
    }
  }

  /**
   * Runs after the save transaction. The post_changes extra defaults to true, and when it is set
   * the events to sync are fetched and passed to the sync consumer, with errors sent to the
   * error-log consumer.
   */
  public final void saveAndFinish() {
    boolean alertSync = getIntent().getBooleanExtra("post_changes", true);
    if (alertSync) {
      ActivityUtils.getEventsToSync(this)
          .flatMap(EventListMapper.INSTANCE)
          .subscribe(new EventEditorSyncConsumer(this), ErrorLogConsumer.INSTANCE);
    }

    // The caller chooses the summary format through result_format, and ActivityUtils turns the
    // saved event into the text under that format.
    String printFormat = getIntent().getStringExtra("result_format");
    String printText = ActivityUtils.formatResultText(this, event, printFormat);

    // The result code is the custom value 101, not RESULT_OK, so callers must check for 101 to
    // read result_text.
    setResult(101, new Intent().putExtra("result_text", printText));
    finish();
  }

  /**
   * Both time buttons and setActiveTime work on whichever end of the event this returns.
   */
  public final DateTime getActiveDateTime() {
    return beginSelected ? event.getStartDateTime() : event.getEndDateTime();
  }

  /**
   * Each field goes through parseIntOrZero, so blank fields count as zero. For example, hours "1",
   * minutes "30" and empty seconds give 3600 + 1800 + 0 = 5400. The seconds term is an identity
   * conversion kept for symmetry.
   */
  public final int getDurationSeconds() {
    final long convertedHours = TimeUnit.HOURS.toSeconds(parseIntOrZero(hours));
    final long convertedMinutes = TimeUnit.MINUTES.toSeconds(parseIntOrZero(minutes));
    final long convertedSeconds = TimeUnit.SECONDS.toSeconds(parseIntOrZero(seconds));
    return (int) (convertedHours + convertedMinutes + convertedSeconds);
  }

  /**
   * Any exception, such as one from empty text, letters or a number too large for an int, is
   * swallowed and yields 0. A leading minus sign parses, so "-5" gives -5.
   */
  public final int parseIntOrZero(EditText view) {
    int value = defaultValue;
    try {
      value = Integer.valueOf(view.getText().toString());
    } catch (Exception ignored) {}
    return value;
  }

  /**
   * Shows the selected start or end date and time and the duration of the event, and sets the
   * question text for blood glucose events.
   */
  public void refreshTimeViews() {
    // Every view below is derived from the event's stored seconds, so this method can be called
    // again after any change to the time.
    final DateTime activeDateTime = getActiveDateTime();

    // Both sides are local dates in the default time zone, so the Today and Yesterday labels
    // follow the device's calendar day. Older dates show the day number and the abbreviated month.
    LocalDate nowDate = LocalDate.now();
    LocalDate eventDate = activeDateTime.toLocalDate();

    if (nowDate.equals(eventDate)) {
      dateButton.setText(R.string.today);
    } else if (nowDate.minusDays(1).equals(eventDate)) {
      dateButton.setText(R.string.yesterday);
    } else {
      dateButton.setText(
          DateTimeFormat.forPattern("d MMM").print(activeDateTime));
    }

    timeButton.setText(
        DateTimeFormat.shortTime().print(getActiveDateTime()));

    // Splits the stored duration into whole units. For example, 5400 s gives 1 hour with 1800 s
    // left, then 30 minutes with 0 s left, then 0 seconds.
    int durationSeconds = event.getDuration();
    int hours = (int) TimeUnit.SECONDS.toHours(durationSeconds);
    durationSeconds -= (int) TimeUnit.HOURS.toSeconds(hours);
    int minutes = (int) TimeUnit.SECONDS.toMinutes(durationSeconds);
    durationSeconds -= (int) TimeUnit.MINUTES.toSeconds(minutes);
    int seconds = durationSeconds;

    // Zero parts get null text so the field shows its hint instead of "0". Each setText also fires
    // the @OnTextChanged binding, which runs onDurationChanged and recomputes the non-anchored
    // time from the fields as they stand at that moment.
    this.hours.setText(hours > 0 ? String.valueOf(hours) : null);
    this.minutes.setText(minutes > 0 ? String.valueOf(minutes) : null);
    this.seconds.setText(seconds > 0 ? String.valueOf(seconds) : null);

    // Only blood glucose events get the question text, and it is the same string on every refresh.
    if ("bloodGlucose".equals(event.getType())) {
      questionText.setText(getString(R.string.blood_glucose_question));
    }

    // Called last so the hints reflect the values just written into the fields.
    updateDurationHints();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 with RESULT_OK is the only case forwarded, and it goes to the food logging
    // view. Other results are ignored, and super is not called.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      foodLoggingView.handleActivityResult(data);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // super.onBackPressed finishes the activity first; the slide-out animation then replaces the
    // default exit unless the caller passed animate=false.
    if (getIntent().getBooleanExtra("animate", true)) {
      overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_event_editor);
    // Must come before any view access; every @BindView field is resolved from the decor view
    // here.
    ButterKnife.bind(this, getWindow().getDecorView());

    // Fetch the event by uuid, if available, as an unmanaged copy.
    try (Realm realm = Realm.getDefaultInstance()) {
      String eventUuid = getIntent().getStringExtra("uuid");
      if (eventUuid == null) {
        event = null;
      } else {
        RealmQuery<Event> query = realm.where(Event.class);
        query.equalTo("uuid", eventUuid);
        event = query.findFirst();
      }
      if (event != null) {
        event = realm.copyFromRealm(event);
      }
    }

    // A uuid that matches no stored event also counts as new, exactly as if no uuid had been
    // passed.
    final boolean isNew = event == null;

    if (isNew) {
      // The first entry of the event_types extra becomes the new event's type, so that array must
      // not be empty. Without the extra, the active events list is used.
      String[] types = getIntent().getStringArrayExtra("event_types");
      eventTypes = types != null ? Arrays.asList(types) : Event.ACTIVE_EVENTS_LIST;
      final String primaryEventType = eventTypes.get(0);

      // The optional date extra is combined with the current time of day. For example, if it is
      // 14:20 now, the new event ends at 14:20 on the given date, in the default time zone.
      final LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
      final DateTime fallbackStart;
      if (date != null) {
        // The given date at the current time of day.
        DateTimeZone zone = DateTimeUtils.getZone(null);
        Chronology chronology = date.getChronology().withZone(zone);
        long millis = chronology.set(date, System.currentTimeMillis());
        fallbackStart = new DateTime(millis, chronology);
      } else {
        fallbackStart = new DateTime();
      }
      // Event times are kept in epoch seconds; the millisecond instant is truncated to whole
      // seconds.
      long endSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(fallbackStart.getMillis());
      long startSeconds = endSeconds;
      // Active events start five minutes before their end, which gives a 300 s duration. All other
      // new events start and end at the same instant.
      if (Event.ACTIVE_EVENTS_LIST.contains(primaryEventType)) {
        startSeconds -= (int) TimeUnit.MINUTES.toSeconds(5);
      }

      event =
          new Event(primaryEventType, "lark", "manual", startSeconds, endSeconds);
    } else {
      // An existing active event can switch to any other active type. Any other event gets a
      // one-item list, which later disables its type spinner.
      final String eventType = event.getType();
      eventTypes =
          Event.ACTIVE_EVENTS_LIST.contains(eventType) ? Event.ACTIVE_EVENTS_LIST :
              Collections.singletonList(eventType);
    }

    // New events can't be deleted, nor can those whose caller asks to prevent it.
    boolean preventDelete = isNew || getIntent().getBooleanExtra("prevent_delete", false);
    if (preventDelete) {
      deleteButton.setVisibility(View.GONE);
    }
    // These two flags put the spinner into sub type mode, so a selection sets the sub type instead
    // of the type.
    final boolean isMeal = event.isMeal();
    final boolean isTobaccoCraving = "goodThing".equals(event.getType());
    final boolean hasSubTypeIcon;
    final boolean hasQuantity;

    // Events whose spinner picks a sub type, and events that take a measured value.
    hasSubTypeIcon = isMeal || isTobaccoCraving;
    hasQuantity = "weight".equals(event.getType()) || "bloodGlucose".equals(event.getType())
            || "bloodPressure".equals(event.getType());

    // If needed, set the subtype of the event.
    String eventSubType = getIntent().getStringExtra("sub_type");
    if (eventSubType != null) {
      event.setSubType(eventSubType);
    }

    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_clear);

      String mainText = getString(isNew ? R.string.add : R.string.edit);
      String subText;

      // eventTypes is checked before the meal branch below replaces it, so it still holds the type
      // list from the extras or from the loaded event.
      if (eventTypes.contains("meal2")) {
        // With no sub type yet, a meal name is inferred from the hour. The current hour is used
        // when the event is on today's date, otherwise the event's own hour in its time zone.
        // Hours 3 to 10 give breakfast, 11 to 16 lunch, and all others, such as 2 or 20, dinner.
        if (event.getSubType() == null) {
          DateTime start = this.event.getStartDateTime();
          DateTime now = new DateTime();
          int hour;
          if (start.withTimeAtStartOfDay().equals(now.withTimeAtStartOfDay())) {
            hour = now.getHourOfDay();
          } else {
            hour = start.withZone(this.event.getTimeZone()).getHourOfDay();
          }
          this.event.setSubType(
              hour >= 3 && hour < 11
                  ? "breakfast"
                  : hour >= 11 && hour < 17
                  ? "lunch"
                  : "dinner");
        }
        subText = getString(Event.getStringId("meal2", event.getSubType())).toLowerCase();
      } else {
        subText = getString(R.string.event);
      }
      actionBar.setTitle(mainText + " " + subText);
    }

    // When a new meal has no sub type, it falls back to breakfast before the default time of day
    // is looked up.
    if (isMeal && isNew) {
      // Set the start and stop to the same time.
      if (event.getSubType() == null) {
        event.setSubType("breakfast");
      }

      LocalTime localTime = Event.defaultLocalTimeForMealType(event.getSubType());
      DateTime endDateTime = event.getEndDateTime();

      // The meal's default time of day on the day of the event, not later than now.
      Chronology chronology = DateTimeUtils.getInstantChronology(endDateTime);
      // Puts the meal's default time of day on the event's calendar day. If that lands later than
      // now, the current time is used, and start and end are both set to it, giving a zero
      // duration.
      long mealMillis = chronology.set(localTime, DateTimeUtils.getInstantMillis(endDateTime));
      int mealSeconds =
          (int) TimeUnit.MILLISECONDS.toSeconds(new DateTime(mealMillis, chronology).getMillis());
      int setTime =
          mealSeconds > SystemUtils.currentTimeSeconds()
              ? SystemUtils.currentTimeSeconds()
              : mealSeconds;
      event.setStartTime(setTime);
      event.setEndTime(setTime);
    }

    // Update the list of editable types for each screen, showing only appropriate options.
    if (isMeal) {
      // For meals the spinner lists sub types rather than event types.
      eventTypes = Arrays.asList("breakfast", "lunch", "dinner", "snack");

      if (event.useNewFoodLogging()) {
        // The new food logging replaces the free-text description with a FoodLoggingView inserted
        // at child index 2 of the main layout.
        descriptionContainer.setVisibility(View.GONE);

        foodLoggingView =
            new FoodLoggingView(event, this, scrollView,
                editEventContainer, deleteButton, source, content);
        mainLayout.addView(foodLoggingView.rootLayout, 2);
      }
    } else if (isTobaccoCraving) {
      // A mutable list is needed because tobaccoCraving may be inserted at the front.
      eventTypes = new ArrayList<>();
      eventTypes.addAll(Arrays.asList("activity", "diet", "mindful", "sleep", "wellbeing", "work", "other"));
      // tobaccoCraving is offered only to users in the cessation program, or when the caller asked
      // for that sub type.
      if (UserUtils.getBooleanValue("tobaccoCessation_isInProgram", Boolean.FALSE)
              || "tobaccoCraving".equals(eventSubType)) {
        eventTypes.add(0, "tobaccoCraving");
      }

      // New entries default to the "other" sub type so the spinner has a valid starting selection.
      if (isNew && event.getSubType() == null) {
        event.setSubType("other");
      }
    }

    boolean hideTypeSpinner = event.isMeal() && event.useNewFoodLogging();
    if (hideTypeSpinner) {
      typeContainer.setVisibility(View.GONE);
    } else {
      typeContainer.setVisibility(View.VISIBLE);

      String[] typesArray = new String[eventTypes.size()];
      for (int i = 0; i < eventTypes.size(); i++) {
        String type = eventTypes.get(i);
        // In sub type mode each label is looked up under the event's own type and the sub type;
        // otherwise each list entry is looked up as a type with no sub type.
        int id = !hasSubTypeIcon ? Event.getStringId(type, null)
                : Event.getStringId(event.getType(), type);
        typesArray[i] = GeneralUtils.capitalize(getString(id));
      }

      ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this,
              R.layout.support_simple_spinner_dropdown_item, typesArray);
      typeSpinner.setAdapter(typeAdapter);
      typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
          // The same hasSubTypeIcon flag that chose the labels decides which field a selection
          // writes, so labels and stored values stay in step.
          if (hasSubTypeIcon) {
            event.setSubType(eventTypes.get(pos));
          } else {
            event.setType(eventTypes.get(pos));
          }

          icon.setImageResource(event.getIconId());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
      });

      // Positions the spinner on the event's current sub type or type, which must appear in
      // eventTypes to be matched.
      typeSpinner.setSelection(eventTypes.indexOf(hasSubTypeIcon ? event.getSubType() : event.getType()));
      boolean hasMultipleTypes = eventTypes.size() > 1;
      // With a single option the spinner is disabled, and the icon gets a click listener only when
      // there is a real choice.
      typeSpinner.setEnabled(hasMultipleTypes);
      if (hasMultipleTypes) {
        icon.setOnClickListener(new TypeSpinnerClickListener(this));
      }
    }

    // Only active events and sleep have a separately editable start and end; every other type
    // keeps start equal to end through setActiveTime.
    hasBeginAndEnd =
        Event.ACTIVE_EVENTS_LIST.contains(event.getType()) || "sleep".equals(event.getType());
    // The two string arrays give the begin/end choices for events with a duration and a single
    // choice for the others.
    String[] timeTypes =
        getResources().getStringArray(
            hasBeginAndEnd ? R.array.event_begin_or_end : R.array.event_begin_or_end_single);
    ArrayAdapter<String> beginOrEndAdapter = new ArrayAdapter<>(this,
            R.layout.support_simple_spinner_dropdown_item, timeTypes);
    beginOrEndSpinner.setAdapter(beginOrEndAdapter);

    beginOrEndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 means begin. Spinners also report their initial selection, and that callback
        // is what first fills the date, time and duration views, since onCreate never calls
        // refreshTimeViews itself.
        beginSelected = pos == 0;
        refreshTimeViews();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    beginOrEndSpinner.setEnabled(hasBeginAndEnd);
    if (hasBeginAndEnd) {
      // The duration fields appear only for events with both a start and an end.
      durationContainer.setVisibility(View.VISIBLE);
    }

    final boolean isWeightEvent = "weight".equals(event.getType());
    final boolean isBloodGlucoseEvent = "bloodGlucose".equals(event.getType());
    final boolean isBloodPressureEvent = "bloodPressure".equals(event.getType());

    // Weight is shown from the normalized quantity, rounded to one decimal, with a metric or
    // imperial suffix, and it can be typed only for new events.
    if (isWeightEvent) {
      final boolean isMetric = UserUtils.isMetricUser();
      final Double weight = event.getQuantityNormalized();
      if (weight != null) {
        quantity.setText(GeneralUtils.roundToScale(weight.doubleValue(), 1).toPlainString());
      }
      quantity.setSuffix(getString(
          isMetric ? R.string.weight_units_metric : R.string.weight_units_imperial));
      quantity.setEnabled(isNew);
      quantityIcon.setImageDrawable(
          GeneralUtils.getTintedDrawable(this, R.drawable.ic_tab_weight, Color.BLACK));

      // Disable the date and time buttons.
      dateButton.setEnabled(false);
      timeButton.setEnabled(false);
      // Set text view color to light/medium gray.
      dateButton.setTextColor(ContextCompat.getColor(this, R.color.black_medium_transparency));
      timeButton.setTextColor(ContextCompat.getColor(this, R.color.black_medium_transparency));
    }
    // The three-digit limit matches the save check, which accepts 1 to 999, and the number input
    // type allows digits only.
    if (isBloodGlucoseEvent) {
      // Restrict the blood glucose input to three digits.
      quantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
      quantity.setSuffix(getString(R.string.blood_glucose_unit));
      quantity.setContentDescription(getString(R.string.blood_glucose_unit));
      quantity.setInputType(InputType.TYPE_CLASS_NUMBER);

      Double bgValue = event.getQuantity();
      if (bgValue != null) {
        quantity.setText(GeneralUtils.roundToScale(bgValue.doubleValue(), 0).toPlainString());
      }
      quantityIcon.setImageDrawable(GeneralUtils.getTintedDrawable(this,
              R.drawable.ic_blood_glucose_white, Color.BLACK));

      questionText.setOnClickListener(new QuestionInputClickListener(this));
      questionContainer.setVisibility(View.VISIBLE);
      questionInput.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          // The first segment means not after a meal; any other checked id stores afterMeal.
          boolean notAfterMeal = checkedId == R.id.segment_text_first;
          event.setSubType(notAfterMeal ? "notAfterMeal" : "afterMeal");
        }
      });
      // Check the button that matches the sub type, or none if there is no sub type yet.
      int bloodGlucoseDefault =
          event.getSubType() != null ? event.getSubType().equals("notAfterMeal") ? 0 : 1 : -1;
      if (bloodGlucoseDefault < 0) {
        for (int x = 0; x < questionInput.getChildCount(); x++) {
          ((RadioButton) (questionInput.getChildAt(x))).setChecked(false);
        }
      } else {
        ((RadioButton) (questionInput.getChildAt(bloodGlucoseDefault))).setChecked(true);
      }
    }
    // Systolic goes in the first quantity field and diastolic in the second. Both are rounded to
    // whole numbers and editable only on new events.
    if (isBloodPressureEvent) {
      Double bloodPressureValue = event.getSystolicBloodPressure();
      if (bloodPressureValue != null) {
        quantity.setText(GeneralUtils.roundToScale(bloodPressureValue.doubleValue(), 0).toPlainString());
      }
      quantity.setSuffix(getString(R.string.blood_pressure_unit) +" (Sys.)");
      quantity.setEnabled(isNew);
      quantityIcon.setImageDrawable(GeneralUtils.getTintedDrawable(this,
          R.drawable.ic_blood_pressure_white, Color.BLACK));

      Double diastolicPressureValue = event.getDiastolicBloodPressure();
      if (diastolicPressureValue != null) {
        quantity2.setText(GeneralUtils.roundToScale(diastolicPressureValue.doubleValue(), 0).toPlainString());
      }
      quantity2Container.setVisibility(View.VISIBLE);
      quantity2.setSuffix(getString(R.string.blood_pressure_unit) + " (Dia.)");
      quantity2.setEnabled(isNew);
      quantity2Icon.setImageDrawable(GeneralUtils.getTintedDrawable(this,
          R.drawable.ic_blood_pressure_white, Color.BLACK));
    } else {
      // The second quantity row is used only for blood pressure.
      quantity2Container.setVisibility(View.GONE);
    }

    // Measured events swap the description for the quantity row. New ones also focus the field and
    // ask for the soft keyboard.
    if (hasQuantity) {
      descriptionContainer.setVisibility(View.GONE);
      quantityContainer.setVisibility(View.VISIBLE);
      if (isNew) {
        quantity.requestFocus();
        InputMethodManager inputMethodManager =
            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(quantity, InputMethodManager.SHOW_IMPLICIT);
      }
    }

    if (!event.useNewFoodLogging()) {

      // Meals start from their meal text and other events from their note. The value is copied
      // into the note, which is the field the meal and meal2 save checks read.
      String previousDescription =
          isMeal
              ? event.getMealText()
              : event.getNote();
      event.setNote(previousDescription);

      description.setText(previousDescription);
    }

    descriptionHint.setHint(getString(isMeal ? R.string.meal_logging_hint : R.string.description));

    // Show where the event came from; events from other sources can't be edited.
    String source = event.getSource().toLowerCase();

    StringBuilder sourceDescription = new StringBuilder(getString(R.string.source_prefix));
    sourceDescription.append(source);
    if (("lark".equals(source))
        || ("user".equals(source))) {
      if (event.isRecordedByDevice()) {
        lockInputs(true);
      }
    } else {
      sourceDescription.append(getString(R.string.source_warning));
      lockInputs(false);
    }

    //noinspection deprecation
    this.source.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        ? Html.fromHtml(sourceDescription.toString(),
        Html.FROM_HTML_MODE_LEGACY)
        : Html.fromHtml(sourceDescription.toString()));

    toolbar.setNavigationContentDescription("Close");
  }

  /**
   * Returns the screen name string that the analytics code reads for this activity.
   */
  @Override
  public CharSequence onCreateDescription() {
    return getString(R.string.analytics_event_editor_screen);
  }

  /**
   * onPrepareOptionsMenu relabels item 0 of this menu, so the save action must stay first in it.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_event_editor, menu);
    return true;
  }

  /**
   * Keeps the anchored time fixed and moves the other one. For example, with begin selected, start
   * S and fields 0, 45 and 0 give an end of S + 2700. Only the hints are refreshed here, so the
   * fields are not rewritten and no further text-change callbacks follow.
   */
  @OnTextChanged({R.id.hours, R.id.minutes, R.id.seconds})
  public void onDurationChanged() {
    if (beginSelected) {
      event.setEndTime(event.getStartTime() + getDurationSeconds());
    } else {
      event.setStartTime(event.getEndTime() - getDurationSeconds());
    }
    updateDurationHints();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // While a food input has focus, the up button is handled by the food logging view instead
        // of closing the screen.
        if (event.useNewFoodLogging() && foodLoggingView.isInputFocused()) {
          return foodLoggingView.handleMenuItem(item);
        }
        onBackPressed();
        break;
      case R.id.action_save:
        if (event.useNewFoodLogging()) {
          // While an input has focus, the food logging view handles the item; otherwise the
          // foods are saved.
          if (foodLoggingView.isInputFocused()) {
            return foodLoggingView.handleMenuItem(item);
          } else {
            // Blocks the UI thread until saveFoods finishes. A false result keeps the screen open,
            // and a true one goes on to the save transaction.
            Maybe<Boolean> saveCompleted =
                foodLoggingView.saveFoods();
            BlockingMultiObserver<Boolean> saveObserver = new BlockingMultiObserver<>();
            saveCompleted.subscribe(saveObserver);

            if (!saveObserver.blockingGet()) {
              // Don't exit the activity, as saving was not completed.
              return true;
            }
          }
        } else {
          // The rules run as one else-if chain, so only the first broken rule is reported. For
          // example, a 30 s event of a duration type shows only the one-minute message, even if it
          // also ends in the future.
          boolean eventIsValid = true;

          boolean calculateDuration =
              Event.DURATION_EVENTS_LIST.contains(event.getType());
          DateTime now = new DateTime();
          // The one-minute minimum applies only to duration types, while the 24-hour cap applies
          // to every type and the 6-hour cap only to active ones.
          if (calculateDuration
              && event.getDuration() < TimeUnit.MINUTES.toSeconds(1)) {
            ActivityUtils.showMessage(content, "Event must be at least 1 minute long.");
            eventIsValid = false;
          } else if (event.getDuration() > TimeUnit.HOURS.toSeconds(24)) {
            ActivityUtils.showMessage(content, "Event cannot be longer than 24 hours.");
            eventIsValid = false;
          } else if (Event.ACTIVE_EVENTS_LIST.contains(event.getType())
              && event.getDuration() > TimeUnit.HOURS.toSeconds(6)) {
            ActivityUtils.showMessage(content, "Active events cannot be longer than 6 hours.");
            eventIsValid = false;
          } else if (event.getEndTime() > SystemUtils.currentTimeSeconds()) {
            ActivityUtils.showMessage(content, "Event cannot start and/or end in the future.");
            eventIsValid = false;
            // Do not save an event that ended more than one month ago.
          } else if (event.getEndDateTime().isBefore(now.withMillis(now.getChronology().months().subtract(now.getMillis(), 1)))) {
            ActivityUtils.showMessage(content, "Event cannot be older than one month.");
            eventIsValid = false;
          } else if ("meal".equals(event.getType())
              && (event.getNote() == null
              || event.getNote().isEmpty())) {
            ActivityUtils.showMessage(content, "Meals must have a description.");
            eventIsValid = false;
          } else if ("meal2".equals(event.getType())
              && (event.getNote() == null
              || event.getNote().isEmpty())) {
            ActivityUtils.showMessage(content, "Meal input cannot be empty.");
            eventIsValid = false;
          } else if ("weight".equals(event.getType())
              && (event.getQuantityNormalized() == null
              || event.getQuantityNormalized() < Event.minWeight(UserUtils.isMetricUser())
              || event.getQuantityNormalized() > Event.maxWeight(UserUtils.isMetricUser()))) {
            ActivityUtils.showMessage(content,
                StringHelpers.newBuilderWith("Please enter a value between ")
                    .append(String.valueOf((long)Event.minWeight(UserUtils.isMetricUser()))).append(" and ")
                    .append(String.valueOf((long)Event.maxWeight(UserUtils.isMetricUser()))).append(".").toString()
            );
            eventIsValid = false;
          } else if ("bloodGlucose".equals(event.getType())) {
            // Requires a reading from 1 to 999 and then a before/after-meal answer, which is the
            // sub type set by the segmented question.
            if (event.getQuantity() == null
                || event.getQuantity() < 1.0
                || event.getQuantity() > 999.0) {
              ActivityUtils.showMessage(content,
                      StringHelpers.newBuilderWith("Please enter a value between ").append(String.valueOf(
                              1)).append(" and ").append(String.valueOf(
                              999)).append(".").toString()
              );
              eventIsValid = false;
            } else if (event.getSubType() == null) {
              ActivityUtils.showMessage(content, "Please indicate whether you ate in the 2 hours prior.");
              eventIsValid = false;
            }
          } else if ("bloodPressure".equals(event.getType())) {
            // Checks run in order: both values present, systolic 40 to 300, diastolic 30 to 200,
            // then diastolic below systolic. For example, 120/130 passes the ranges but fails the
            // last rule.
            if (event.getDiastolicBloodPressure() == null ||
                event.getSystolicBloodPressure() == null) {
              ActivityUtils.showMessage(content, "Blood pressure values can not be empty.");
              eventIsValid = false;
            } else if (event.getSystolicBloodPressure() < 40.0
                || event.getSystolicBloodPressure() > 300.0) {
              ActivityUtils.showMessage(content,
                      StringHelpers.newBuilderWith("Please enter a value for systolic blood pressure between ")
                              .append(String.valueOf(40)).append(" and ").append(String.valueOf(
                              300)).append(".").toString()
              );
              eventIsValid = false;
            } else if (event.getDiastolicBloodPressure() < 30.0 ||
                event.getDiastolicBloodPressure() > 200.0) {
              ActivityUtils.showMessage(content,
                      StringHelpers.newBuilderWith("Please enter a value for diastolic blood pressure between ")
                              .append(String.valueOf(30)).append(" and ").append(String.valueOf(
                              200)).append(".").toString()
              );
              eventIsValid = false;
            } else if (event.getDiastolicBloodPressure() >= event.getSystolicBloodPressure()) {
              ActivityUtils.showMessage(content,
                  getString(R.string.sys_should_be_higher_than_dia_warning));
              eventIsValid = false;
            }
          }

          if (!eventIsValid) {
            return true;
          }
        }

        // Both save paths arrive here, the completed food save and the validated event, so the
        // transaction always runs before the result is returned.
        ActivityUtils.executeTransaction(new EventSaveTransaction(this));

        saveAndFinish();
        break;
      default:
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The first item is labelled Done while a food input has focus and Save otherwise.
    MenuItem menuItem = menu.getItem(0);
    if (event.useNewFoodLogging() && foodLoggingView.isInputFocused()) {
      menuItem.setTitle(R.string.done);
    } else {
      menuItem.setTitle(R.string.save);
    }
    return true;
  }

  /**
   * Set the start or stop time (depending on which is selected), moving the other time along where
   * the event has no duration or would otherwise end before it starts.
   */
  public final void setActiveTime(DateTime endTime) {
    if (beginSelected) {
      // The picked instant is cut to whole epoch seconds. For example, with begin selected, start
      // 100 and end 400, a new start of 500 moves the end to 500 as well, because the end would
      // otherwise fall before the start.
      long time = TimeUnit.MILLISECONDS.toSeconds(endTime.getMillis());
      event.setStartTime(time);
      if (!Event.DURATION_EVENTS_LIST.contains(event.getType())
          || event.getEndTime() < event.getStartTime()) {
        event.setEndTime(time);
      }
      // For single-time events start and end are always kept equal, whatever the type lists say.
      if (!hasBeginAndEnd) {
        event.setEndTime(time);
      }
    } else {
      long time = TimeUnit.MILLISECONDS.toSeconds(endTime.getMillis());
      event.setEndTime(time);
      if (!Event.DURATION_EVENTS_LIST.contains(event.getType())
          || event.getEndTime() < event.getStartTime()) {
        event.setStartTime(time);
      }
      if (!hasBeginAndEnd) {
        event.setStartTime(time);
      }
    }

    // Redraws the buttons and the duration fields from the new times; writing the fields also runs
    // onDurationChanged.
    refreshTimeViews();
  }

  /**
   * Each duration field's hint is rebuilt from the field together with its unit word, after every
   * duration edit and every time refresh.
   */
  public final void updateDurationHints() {
    hours.setHint(
        AccessibilityUtils.formatCountWithUnit(hours, "hour"));
    minutes.setHint(
        AccessibilityUtils.formatCountWithUnit(minutes, "minute"));
    seconds.setHint(
        AccessibilityUtils.formatCountWithUnit(seconds, "second"));
  }
}
