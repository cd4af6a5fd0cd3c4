/*
 * Applies a date picked in the dialog to the event editor, keeping the event's time of day and
 * time zone.
 */
package app.callbacks;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fenmero.meadowlark2.activity.EventEditorActivity;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class EventEditorDateSetListener implements DatePickerDialog.OnDateSetListener {
    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        DateTime date = activity.getActiveDateTime();
        Chronology in = date.getChronology();
        // picker months are zero-based
        long instant = in.withUTC().getDateTimeMillis(year, month + 1, dayOfMonth, date.getMillisOfDay());
        DateTimeZone zone = in.getZone();
        // Turns the local wall-clock value back into an instant in the event's zone. With strict
        // false, a time in a DST gap is shifted instead of throwing, and the original millis
        // choose the offset when an overlap gives two matches.
        long offset = zone.convertLocalToUTC(instant, false, date.getMillis());
        activity.setActiveTime(date.withMillis(offset));
    }

    final EventEditorActivity activity;

    public EventEditorDateSetListener(EventEditorActivity activity) {

        this.activity = activity;
    }
}
