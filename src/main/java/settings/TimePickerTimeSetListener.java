/*
 * Receives a picked hour and minute and checks them against optional earliest and latest times. On
 * success it saves the time under the preference key, then refreshes and notifies the preference.
 * It works like DatePickerDateSetListener, but for LocalTime.
 */
package settings;

import android.app.TimePickerDialog;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.preferences.TimePickerPreference;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.misc.Constants;

import org.joda.time.LocalTime;

public final class TimePickerTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final TimePickerPreference preference;

    public final LocalTime minTime;

    public final ViewGroup parent;

    public final LocalTime maxTime;

    @Override public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        TimePickerPreference preference = this.preference;
        LocalTime minTime = this.minTime;

        ViewGroup parent = this.parent;

        LocalTime maxTime = this.maxTime;

        // The platform dialog gives hourOfDay as 0 to 23, so no shift is needed here, unlike the
        // month in the date listener.
        LocalTime chosenTime = new LocalTime(hourOfDay, minute);

        // The error messages show the bounds in the 12-hour format, and a null bound yields no
        // message.
        String tooEarlyError = minTime != null
            ? parent.getContext().getString(R.string.error_time_too_early, Constants.time12Format.print(minTime)) : null;

        String tooLateError = maxTime != null
            ? parent.getContext().getString(R.string.error_time_too_late,  Constants.time12Format.print(maxTime)) : null;

        if (GeneralUtils.checkWithinBounds(chosenTime, minTime, tooEarlyError, maxTime, tooLateError, parent.getContext())) {
            LocalTime time = new LocalTime(hourOfDay, minute);

            // Saved with time24Format, not the 12-hour formatter used for the messages.
            UserUtils.setPreference(preference.key, Constants.time24Format.print(time));

            preference.refresh();
            preference.onPreferenceChanged();
        }
    }

    public TimePickerTimeSetListener(TimePickerPreference preference, LocalTime minTime, ViewGroup parent, LocalTime maxTime) {
        this.preference = preference;

        this.minTime = minTime;

        this.parent = parent;

        this.maxTime = maxTime;
    }
}
