/*
 * Validates a time chosen in a picker against optional earliest and latest bounds. When the time
 * fits, it is emitted as a Maybe success with 12-hour display text and a 24-hour value.
 */
package app.input;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.misc.Constants;

import io.reactivex.MaybeEmitter;

import org.joda.time.LocalTime;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
  public final Input.Time time;
  public final Input.InputPresenter presenter;
  public final MaybeEmitter<InputResult> emitter;

  public TimeSetListener(
      final Input.Time time, final Input.InputPresenter presenter,
      final MaybeEmitter<InputResult> emitter) {
    this.time = time;
    this.presenter = presenter;
    this.emitter = emitter;
  }

  @Override
  public final void onTimeSet(TimePicker view, int hour, int minute) {
    // This local variable shadows the field, so this.time below refers to the Input.Time that
    // holds the bounds.
    final LocalTime time = new LocalTime(hour, minute);
    // Each error message is built only when its bound is set, and it shows that bound in 12-hour
    // form. If the check fails, nothing is emitted and the Maybe stays pending.
    if (GeneralUtils.checkWithinBounds(
        time,
        this.time.getMinTime(),
        this.time.getMinTime() != null
            ? presenter.getActivity().getString(
            R.string.error_time_too_early, Constants.time12Format.print(this.time.getMinTime()))
            : null,
        this.time.getMaxTime(),
        this.time.getMaxTime() != null
            ? presenter.getActivity().getString(
            R.string.error_time_too_late, Constants.time12Format.print(this.time.getMaxTime()))
            : null,
        presenter.getActivity())) {
      final InputResult result =
          new InputResult(
              Constants.time12Format.print(time), Constants.time24Format.print(time), false);
      emitter.onSuccess(result);
    }
  }
}
