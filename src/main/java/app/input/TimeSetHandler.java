/*
 * First step of timestamp entry: after a time is picked it opens a date picker preset to
 * dateTime's date. The picker's DateSetHandler receives the chosen hour and minute and does the
 * bounds check and the emitting.
 */
package app.input;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Input;

import io.reactivex.MaybeEmitter;

import org.joda.time.DateTime;

public final class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {
  public final Input.Timestamp timestamp;
  public final Input.InputPresenter presenter;
  public final MaybeEmitter emitter;
  public final DateTime dateTime;

  public TimeSetHandler(
    Input.Timestamp timestamp,
    Input.InputPresenter presenter,
    MaybeEmitter emitter,
    DateTime dateTime) {
    this.timestamp = timestamp;
    this.presenter = presenter;
    this.emitter = emitter;
    this.dateTime = dateTime;
  }

  /**
   * Joda months run from 1 to 12 and DatePicker months from 0 to 11, so a getMonthOfYear of 3 is
   * passed as 2. Nothing is emitted here; the emitter is only handed on.
   */
  @Override
  public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
    // after the time, ask for the date
    new DatePickerDialog(presenter.getActivity(), R.style.DateTimePickerTheme,
        new DateSetHandler(timestamp, hour, minute, presenter, emitter),
        this.dateTime.getYear(), this.dateTime.getMonthOfYear() - 1, this.dateTime.getDayOfMonth())
        .show();
  }
}
