/*
 * Opens a date picker for a date preference when its row is clicked. It builds one
 * DatePickerDateSetListener carrying the preference, the bounds and the parent. It then shows the
 * spinner-style picker when the type is SPINNER and the platform picker otherwise. Both pickers
 * start at the preference's selected date and receive the minimum and maximum dates, so the chosen
 * date always reaches the same listener, which validates and stores it.
 */
package settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.preferences.DatePickerPreference;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.misc.DatePickerDialogs$DatePickerType;

import org.joda.time.LocalDate;

public final class DatePickerClickListener implements View.OnClickListener {
    public final DatePickerPreference preference;

    public final LocalDate minDate;

    public final ViewGroup parent;

    public final LocalDate maxDate;

    public final DatePickerDialogs$DatePickerType pickerType;

    @Override public final void onClick(View clickedView) {
        DatePickerPreference preference = this.preference;
        LocalDate minDate = this.minDate;

        ViewGroup parent = this.parent;

        LocalDate maxDate = this.maxDate;

        DatePickerDialogs$DatePickerType pickerType = this.pickerType;

        // Built once before the branch so that both picker kinds report through the same
        // validation and save logic.
        DatePickerDateSetListener dateSetListener = new DatePickerDateSetListener(preference, minDate, parent, maxDate);

        // Calling equals on the constant means a null pickerType falls through to the platform
        // picker instead of throwing.
        if (DatePickerDialogs$DatePickerType.SPINNER.equals(pickerType)) {
            Context context = parent.getContext();
            LocalDate    date = preference.getSelectedDate();

            ActivityUtils.showSpinnerDatePicker(context, dateSetListener, R.style.NumberPickerStyle, true, true, date, minDate, maxDate);
        } else {
            // The platform picker takes preference.context, while the spinner takes the parent's
            // context.
            // The platform picker calls its own listener type, which hands the date on to the same
            // listener.
            ActivityUtils.showDatePicker(preference.context, (view, year, month, dayOfMonth) -> dateSetListener.onDateSet(null, year, month, dayOfMonth),
                R.style.DateTimePickerTheme, preference.getSelectedDate(), minDate, maxDate);
        }
    }

    public DatePickerClickListener(DatePickerPreference preference, LocalDate minDate, ViewGroup parent, LocalDate maxDate, DatePickerDialogs$DatePickerType pickerType) {
        this.preference = preference;

        this.minDate = minDate;

        this.parent = parent;

        this.maxDate = maxDate;

        this.pickerType = pickerType;
    }
}
