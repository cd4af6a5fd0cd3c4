/*
 * Opens the platform time dialog for a time preference, starting from its saved time and in
 * 24-hour mode when the device setting says so. The chosen time goes to a
 * TimePickerTimeSetListener carrying the same bounds and parent, which does the checking and
 * saving.
 */
package settings;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.preferences.TimePickerPreference;

import org.joda.time.LocalTime;

public final class TimePickerClickListener implements View.OnClickListener {
    public final TimePickerPreference preference;

    public final LocalTime minTime;

    public final ViewGroup parent;

    public final LocalTime maxTime;

    @Override public final void onClick(View clickedView) {
        TimePickerPreference preference = this.preference;
        LocalTime minTime = this.minTime;

        ViewGroup parent = this.parent;
        LocalTime maxTime = this.maxTime;

        LocalTime currentTime = preference.getSavedTime();

        // With no saved time yet, the dialog opens at the current local time, so an unset
        // preference still gets a starting point.
        if (currentTime == null) { currentTime = LocalTime.now(); }

        new TimePickerDialog(
            preference.context, R.style.DateTimePickerTheme,
            new TimePickerTimeSetListener(preference, minTime, parent, maxTime),
            currentTime.getHourOfDay(), currentTime.getMinuteOfHour(), DateFormat.is24HourFormat(preference.context)
        ).show();
    }

    public TimePickerClickListener(TimePickerPreference preference, LocalTime minTime, ViewGroup parent, LocalTime maxTime) {
        this.preference = preference;

        this.minTime = minTime;

        this.parent = parent;

        this.maxTime = maxTime;
    }
}
