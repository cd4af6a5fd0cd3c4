/*
 * Handles the date chosen in a spinner date picker dialog and turns it into a Maybe result. The
 * picked day is built as a Joda LocalDate and checked against the optional minimum and maximum of
 * the Input.Date model. Only a date that passes is emitted, as a styled display string plus an ISO
 * string.
 */
package app.input;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.misc.Constants;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import io.reactivex.MaybeEmitter;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import java.util.Objects;

import org.joda.time.LocalDate;

public final class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    public final Input.Date date;
    public final Input.InputPresenter presenter;
    public final MaybeEmitter emitter;

    public DatePickedListener(Input.Date date, Input.InputPresenter inputPresenter, MaybeEmitter maybeEmitter) {
        this.date = date;
        this.presenter = inputPresenter;
        this.emitter = maybeEmitter;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Objects.requireNonNull(date);
        // The picker's month is zero-based
        LocalDate localDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
        // Each bound's error message is built only when that bound is set, and a null bound is
        // passed with a null message. When the check returns false nothing is emitted here, so the
        // Maybe stays open.
        if (GeneralUtils.checkWithinBounds(localDate, date.getMinDate(),
                date.getMinDate() != null
                ? presenter.getActivity().getString(R.string.error_date_too_early, Constants.styledDateFormat.print(date.getMinDate())) : null,
                date.getMaxDate(),
                date.getMaxDate() != null
                ? presenter.getActivity().getString(R.string.error_date_too_late, Constants.styledDateFormat.print(date.getMaxDate())) : null,
                presenter.getActivity())) {
            emitter.onSuccess(new InputResult(Constants.styledDateFormat.print(localDate), Constants.isoFormat.print(localDate), false));
        }
    }
}
