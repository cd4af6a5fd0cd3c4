/*
 * Binds the event editor layout's views onto the fields of an EventEditorActivity and attaches its
 * listeners. For each view the constructor looks it up by id in source, casts it to the field's
 * type and assigns it to target; ButterKnife's Utils throws if a required id is absent or has the
 * wrong type. Edits to the hours, minutes and seconds fields call back into
 * target.onDurationChanged. The quantity, second-quantity and description watchers write parsed
 * input straight into target.event, so that event must be set before those fields change. The
 * date, time and delete buttons open a date picker, a time picker or a confirm dialog whose
 * listeners get the activity; unbind leaves every view, watcher and listener in place.
 */
package com.fenmero.meadowlark2.activity;

import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.view.CustomScrollView;
import com.fenmero.meadowlark2.view.SegmentedGroup;
import com.fenmero.meadowlark2.view.SuffixEditText;

import app.callbacks.EventDeleteDialogListener;
import app.callbacks.EventEditorDateSetListener;
import app.callbacks.EventTimeSetListener;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import timber.log.Timber;

public class EventEditorActivity_ViewBinding implements Unbinder {

  /**
   * Each watcher is kept in a field after it is added to its view, so the same instance can later
   * be passed to removeTextChangedListener.
   */
  public TextWatcher hoursWatcher;
  public TextWatcher minutesWatcher;
  public TextWatcher secondsWatcher;
  public TextWatcher quantityWatcher;
  public TextWatcher quantity2Watcher;
  public TextWatcher descriptionWatcher;

  /**
   * Binding follows the layout's order, and the local view variable is reused for every view that
   * also gets a listener; each anonymous listener captures target and reads its fields only when
   * it fires.
   */
  public EventEditorActivity_ViewBinding(final EventEditorActivity target, View source) {
    target.content = Utils.castView(Utils.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'", CoordinatorLayout.class);
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.typeContainer = Utils.castView(Utils.findRequiredView(source, R.id.type_container, "field 'typeContainer'"), R.id.type_container, "field 'typeContainer'", LinearLayout.class);
    target.typeSpinner = Utils.castView(Utils.findRequiredView(source, R.id.type_spinner, "field 'typeSpinner'"), R.id.type_spinner, "field 'typeSpinner'", Spinner.class);
    target.icon = Utils.castView(Utils.findRequiredView(source, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'", ImageView.class);
    target.source = Utils.castView(Utils.findRequiredView(source, R.id.source, "field 'source'"), R.id.source, "field 'source'", LarkTextView.class);
    View view;
    // The description string is only used in the exception message when the id is missing from
    // source.
    view = Utils.findRequiredView(source, R.id.hours, "field 'hours' and method 'onDurationChanged'");
    target.hours = Utils.castView(view, R.id.hours, "field 'hours'", EditText.class);
    // onTextChanged fires for programmatic setText as well as typing, so onDurationChanged also
    // runs when the activity fills these fields itself.
    hoursWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDurationChanged();
      }
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }
      @Override public void afterTextChanged(Editable editable) { }
    };
    ((TextView) view).addTextChangedListener(hoursWatcher);
    view = Utils.findRequiredView(source, R.id.minutes, "field 'minutes' and method 'onDurationChanged'");
    target.minutes = Utils.castView(view, R.id.minutes, "field 'minutes'", EditText.class);
    minutesWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDurationChanged();
      }
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }
      @Override public void afterTextChanged(Editable editable) { }
    };
    ((TextView) view).addTextChangedListener(minutesWatcher);
    view = Utils.findRequiredView(source, R.id.seconds, "field 'seconds' and method 'onDurationChanged'");
    target.seconds = Utils.castView(view, R.id.seconds, "field 'seconds'", EditText.class);
    secondsWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDurationChanged();
      }
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }
      @Override public void afterTextChanged(Editable editable) { }
    };
    ((TextView) view).addTextChangedListener(secondsWatcher);
    view = Utils.findRequiredView(source, R.id.date, "field 'dateButton' and method 'onDateClick'");
    target.dateButton = Utils.castView(view, R.id.date, "field 'dateButton'", LarkButton.class);
    // The final alias lets the anonymous click listener reach the activity.
    final EventEditorActivity dateActivity = target;
    // DebouncingOnClickListener ignores further clicks until its reset is posted to the main
    // thread, so a fast double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // getActiveDateTime must not return null here. Its date seeds the picker, and today's date
        // goes in as the last argument.
        DateTime time = dateActivity.getActiveDateTime();
        ActivityUtils.showDatePicker(dateActivity, new EventEditorDateSetListener(dateActivity), R.style.DateTimePickerTheme, time.toLocalDate(), null, LocalDate.now());
      }
    });
    view = Utils.findRequiredView(source, R.id.time, "field 'timeButton' and method 'onTimeClick'");
    target.timeButton = Utils.castView(view, R.id.time, "field 'timeButton'", LarkButton.class);
    final EventEditorActivity timeActivity = target;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // The picker opens at the hour and minute of the active time, and getActiveDateTime must
        // not return null here either.
        DateTime time = timeActivity.getActiveDateTime();
        // The minute read through the chronology is the same value as time.getMinuteOfHour().
        // Whether the picker shows 24-hour or AM/PM follows the device setting, so 14:05 shows as
        // 14:05 or as 2:05 PM.
        new TimePickerDialog(timeActivity, R.style.DateTimePickerTheme, new EventTimeSetListener(timeActivity),
            time.getHourOfDay(), time.getChronology().minuteOfHour().get(time.getMillis()), DateFormat.is24HourFormat(timeActivity)).show();
      }
    });
    target.beginOrEndSpinner = Utils.castView(Utils.findRequiredView(source, R.id.begin_or_end_spinner, "field 'beginOrEndSpinner'"), R.id.begin_or_end_spinner, "field 'beginOrEndSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.delete_event_button, "field 'deleteButton' and method 'onDeleteButtonClick'");
    target.deleteButton = Utils.castView(view, R.id.delete_event_button, "field 'deleteButton'", LarkButton.class);
    final EventEditorActivity deleteActivity = target;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // The positive button hands the deletion to EventDeleteDialogListener; the cancel button
        // has a null listener, so it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(deleteActivity);
        builder.setTitle(R.string.delete_event_title);
        builder.setPositiveButton(R.string.delete, new EventDeleteDialogListener(deleteActivity));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
      }
    });
    target.durationContainer = Utils.castView(Utils.findRequiredView(source, R.id.duration_container, "field 'durationContainer'"), R.id.duration_container, "field 'durationContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.quantity, "field 'quantity' and method 'onQuantityChanged'");
    target.quantity = Utils.castView(view, R.id.quantity, "field 'quantity'", SuffixEditText.class);
    quantityWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Input that does not parse as a number, such as a lone "." or "-" typed on the way to a
        // value, and a null target.event both throw here; the exception is logged at debug level
        // and the event keeps its previous value.
        try {
          String text = target.quantity.getText().toString();
          double value;
          // An empty field counts as 0.0, so clearing it sets the stored value to zero instead of
          // keeping the old one.
          if (text.isEmpty()) {
            value = 0.0;
          } else {
            value = Double.valueOf(text);
          }
          // 2.20462 pounds per kilogram
          if ("weight".equals(target.event.getType()) && UserUtils.isMetricUser()) {
            // Metric users type kilograms and the stored value is in pounds: 70 typed becomes 70 ×
            // 2.20462 = 154.3234. No other type is converted.
            value *= 2.20462;
          }
          // For blood pressure this field holds the systolic value; for every other type it is the
          // plain quantity.
          if ("bloodPressure".equals(target.event.getType())) {
            target.event.setSystolicBloodPressure(value);
          } else {
            target.event.setQuantity(value);
          }
        } catch (Exception e) {
          Timber.d(e);
        }
      }
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }
      @Override public void afterTextChanged(Editable editable) { }
    };
    ((TextView) view).addTextChangedListener(quantityWatcher);
    target.quantityIcon = Utils.castView(Utils.findRequiredView(source, R.id.quantity_icon, "field 'quantityIcon'"), R.id.quantity_icon, "field 'quantityIcon'", ImageView.class);
    target.quantityContainer = Utils.castView(Utils.findRequiredView(source, R.id.quantity_container, "field 'quantityContainer'"), R.id.quantity_container, "field 'quantityContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.quantity_2, "field 'quantity2' and method 'onQuantity2Changed'");
    target.quantity2 = Utils.castView(view, R.id.quantity_2, "field 'quantity2'", SuffixEditText.class);
    quantity2Watcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        try {
          String text = target.quantity2.getText().toString();
          // Parsing matches the first quantity field, empty meaning 0.0 and no unit conversion.
          // Only blood pressure events keep this value, as the diastolic reading; for any other
          // type it is parsed and dropped.
          double value = text.isEmpty() ? 0.0 : Double.valueOf(text).doubleValue();
          if ("bloodPressure".equals(target.event.getType())) {
            target.event.setDiastolicBloodPressure(value);
          }
        } catch (Exception e) {
          Timber.d(e);
        }
      }
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }
      @Override public void afterTextChanged(Editable editable) { }
    };
    ((TextView) view).addTextChangedListener(quantity2Watcher);
    target.quantity2Icon = Utils.castView(Utils.findRequiredView(source, R.id.quantity_2_icon, "field 'quantity2Icon'"), R.id.quantity_2_icon, "field 'quantity2Icon'", ImageView.class);
    target.quantity2Container = Utils.castView(Utils.findRequiredView(source, R.id.quantity_2_container, "field 'quantity2Container'"), R.id.quantity_2_container, "field 'quantity2Container'", LinearLayout.class);
    target.questionInput = Utils.castView(Utils.findRequiredView(source, R.id.question_input, "field 'questionInput'"), R.id.question_input, "field 'questionInput'", SegmentedGroup.class);
    target.questionText = Utils.castView(Utils.findRequiredView(source, R.id.question_text, "field 'questionText'"), R.id.question_text, "field 'questionText'", LarkTextView.class);
    target.questionContainer = Utils.castView(Utils.findRequiredView(source, R.id.question_container, "field 'questionContainer'"), R.id.question_container, "field 'questionContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.description, "field 'description' and method 'onDescriptionChanged'");
    target.description = Utils.castView(view, R.id.description, "field 'description'", AutoCompleteTextView.class);
    descriptionWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only events that don't use the new food logging get the description text copied into
        // their note; for the others this watcher changes nothing.
        if (!target.event.useNewFoodLogging()) {
          target.event.setNote(target.description.getText().toString());
        }
      }
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }
      @Override public void afterTextChanged(Editable editable) { }
    };
    ((TextView) view).addTextChangedListener(descriptionWatcher);
    target.descriptionHint = Utils.castView(Utils.findRequiredView(source, R.id.description_hint, "field 'descriptionHint'"), R.id.description_hint, "field 'descriptionHint'", TextInputLayout.class);
    target.descriptionContainer = Utils.castView(Utils.findRequiredView(source, R.id.description_container, "field 'descriptionContainer'"), R.id.description_container, "field 'descriptionContainer'", LinearLayout.class);
    target.mainLayout = Utils.castView(Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'"), R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.scrollView = Utils.castView(Utils.findRequiredView(source, R.id.scroll_view, "field 'scrollView'"), R.id.scroll_view, "field 'scrollView'", CustomScrollView.class);
    target.editEventContainer = Utils.castView(Utils.findRequiredView(source, R.id.edit_event_container, "field 'editEventContainer'"), R.id.edit_event_container, "field 'editEventContainer'", LinearLayout.class);
  }

  /**
   * Nothing is released, so the fields keep their views and the watchers and click listeners stay
   * attached.
   */
  @Override public void unbind() {
  }
}
