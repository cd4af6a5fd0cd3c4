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
        EventEditorActivity activity = this.activity;
        DateTime date = activity.getActiveDateTime();
        Chronology in = date.b;
        // picker months are zero-based
        long instant = in.N().n(year, month + 1, dayOfMonth, date.g());
        DateTimeZone zone = in.q();
        long offset = zone.b(instant, false, date.a);
        activity.setActiveTime(date.D(offset));
    }

    final EventEditorActivity activity;

    public EventEditorDateSetListener(EventEditorActivity activity) {

        this.activity = activity;
    }
}
