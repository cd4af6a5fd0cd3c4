/*
 * Second step of timestamp entry: combines the date picked in the dialog with the hour and minute
 * chosen in the earlier time picker, checks the combined time against the optional minimum and
 * maximum, and emits it only when GeneralUtils.checkWithinBounds returns true. The emitted
 * InputResult carries a long-format display string and the time in whole seconds as text, with the
 * flag false.
 */
package app.input;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.MaybeEmitter;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormat;

public final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
  public final Input.Timestamp timestamp;
  /**
   * hour and minute are fixed when TimeSetHandler builds this handler, so picking a date cannot
   * change them.
   */
  public final int hour;
  public final int minute;
  public final Input.InputPresenter presenter;
  public final MaybeEmitter emitter;

  public DateSetHandler(Input.Timestamp timestamp, int hour, int minute, Input.InputPresenter presenter, MaybeEmitter emitter) {
    this.timestamp = timestamp;
    this.hour = hour;
    this.minute = minute;
    this.presenter = presenter;
    this.emitter = emitter;
  }

  /**
   * The time is built in the device's default zone. Each bound and its error message, which prints
   * the bound itself, is built only when that bound exists and is null otherwise. Bounds are in
   * seconds, so a minValue of 1700000000 becomes 1700000000000 ms.
   */
  @Override
  public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
    // DatePicker months start at 0, Joda months start at 1
    BaseDateTime time = new DateTime(year, month + 1, day, hour, minute, DateTimeZone.getDefault());
    // min and max values are in seconds
    if (GeneralUtils.checkWithinBounds(time,
        timestamp.getMinValue() != null ? new DateTime(timestamp.getMinValue().longValue() * 1000L) : null,
        timestamp.getMinValue() != null
            ? presenter.getActivity()
                .getString(R.string.error_time_too_early,
                    DateTimeFormat.longDateTime().print(new DateTime(timestamp.getMinValue().longValue() * 1000L)))
            : null,
        timestamp.getMaxValue() != null ? new DateTime(timestamp.getMaxValue().longValue() * 1000L) : null,
        timestamp.getMaxValue() != null
            ? presenter.getActivity()
                .getString(R.string.error_time_too_late,
                    DateTimeFormat.longDateTime().print(new DateTime(1000L * timestamp.getMaxValue().longValue())))
            : null,
        presenter.getActivity())) {
      // TimeUnit truncates, so 1700000000999 ms is emitted as "1700000000". When the bounds check
      // fails nothing is emitted here, and the Maybe stays open.
      emitter.onSuccess(new InputResult(DateTimeFormat.longDateTime().print(time),
          String.valueOf(TimeUnit.MILLISECONDS.toSeconds(time.getMillis())), false));
    }
  }
}
