/*
 * Receives a picked date and checks it against optional minimum and maximum dates. On success it
 * saves the date as an ISO-formatted string under the preference key, then refreshes the
 * preference and notifies its change listener. A null bound gets no error text and is passed to
 * GeneralUtils.checkWithinBounds as null.
 */
package settings;

import android.view.ViewGroup;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.preferences.DatePickerPreference;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.misc.Constants;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.joda.time.LocalDate;

public final class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final DatePickerPreference preference;

    public final LocalDate minDate;

    public final ViewGroup parent;

    public final LocalDate maxDate;

    @Override public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        DatePickerPreference preference = this.preference;
        LocalDate minDate = this.minDate;

        ViewGroup parent = this.parent;

        LocalDate maxDate = this.maxDate;

        // The picker counts months from 0 while LocalDate counts from 1, so a picked month of 0
        // becomes January.
        LocalDate chosenDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);

        // The error text names the bound in the styled date format and is built only when that
        // bound exists.
        String tooEarlyError = minDate != null
            ? parent.getContext().getString(R.string.error_date_too_early, Constants.styledDateFormat.print(minDate)) : null;

        String tooLateError = maxDate != null
            ? parent.getContext().getString(R.string.error_date_too_late,  Constants.styledDateFormat.print(maxDate)) : null;

        if (GeneralUtils.checkWithinBounds(chosenDate, minDate, tooEarlyError, maxDate, tooLateError, parent.getContext())) {
            LocalDate date = new LocalDate(year, monthOfYear + 1, dayOfMonth);

            // Stored with isoFormat, not the styled format used in the error messages.
            UserUtils.setPreference(preference.key, Constants.isoFormat.print(date));

            preference.refresh();
            preference.onPreferenceChanged();
        }
    }

    public DatePickerDateSetListener(DatePickerPreference preference, LocalDate minDate, ViewGroup parent, LocalDate maxDate) {
        this.preference = preference;

        this.minDate = minDate;

        this.parent = parent;

        this.maxDate = maxDate;
    }
}
