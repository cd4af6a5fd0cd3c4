/*
 * Applies a time picked in a TimePickerDialog to the editor's active date-time. It keeps the date
 * and zone and sets seconds and milliseconds to zero.
 */
package app.callbacks;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.fenmero.meadowlark2.activity.EventEditorActivity;

import org.joda.time.Chronology;
import org.joda.time.DateTime;

public final class EventTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
	public EventTimeSetListener(final EventEditorActivity activity)
	{
		this.activity = activity;
	}

	public final EventEditorActivity activity;

	@Override
	public void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minutes)
	{
		DateTime activeTime = activity.getActiveDateTime();
		Chronology c = activeTime.getChronology();
		// Builds the chosen wall-clock time, for example 14:30:00.000 on the same date, as local
		// millis via the UTC chronology. No zone shift is applied yet.
		long cVal = c.withUTC()
						.getDateTimeMillis(activeTime.getYear(), activeTime.getMonthOfYear(), activeTime.getDayOfMonth(), hourOfDay, minutes, 0, 0);
		// convertLocalToUTC then applies the zone offset. With strict false, a time that falls in
		// a gap is shifted instead of throwing, and the original millis decide the offset in an
		// overlap.
		activity.setActiveTime(activeTime.withMillis(c.getZone().convertLocalToUTC(cVal, false,
			activeTime.getMillis())));
	}
}
