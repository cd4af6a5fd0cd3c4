package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Stand-in for SpinnerDatePicker's DatePicker (not served): year, month and (optionally) day
 * spinners kept within a minimum and maximum date. Months are zero-based, as in Calendar.
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker yearSpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker daySpinner;
    private final Calendar minDate;
    private final Calendar maxDate;

    DatePicker(Context context, Calendar minDate, Calendar maxDate, boolean showDaySpinner) {
        super(context);
        setOrientation(HORIZONTAL);
        this.minDate = minDate;
        this.maxDate = maxDate;
        monthSpinner = new NumberPicker(context);
        daySpinner = new NumberPicker(context);
        yearSpinner = new NumberPicker(context);
        // Spinners stay in a fixed month, day, year order in this stub, whereas the library
        // reorders them to follow the locale's date format.
        addView(monthSpinner);
        addView(daySpinner);
        addView(yearSpinner);
        daySpinner.setVisibility(showDaySpinner ? VISIBLE : GONE);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setDate(yearSpinner.getValue(), monthSpinner.getValue(), daySpinner.getValue());
            }
        };
        yearSpinner.setOnValueChangedListener(onChange);
        monthSpinner.setOnValueChangedListener(onChange);
        daySpinner.setOnValueChangedListener(onChange);
    }

    /** Shows the date, clamped to the minimum and maximum, with each spinner limited to the dates allowed. */
    void setDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar date = new GregorianCalendar(year, monthOfYear, 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (date.before(minDate)) {
            date = (Calendar) minDate.clone();
        } else if (date.after(maxDate)) {
            date = (Calendar) maxDate.clone();
        }
        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH);
        yearSpinner.setMinValue(minDate.get(Calendar.YEAR));
        yearSpinner.setMaxValue(maxDate.get(Calendar.YEAR));
        yearSpinner.setValue(y);
        // Months show as bare zero-based numbers, 0 to 11, in this stub; the library's picker
        // labels them with short month names, as Android's spinner DatePicker does.
        monthSpinner.setMinValue(y == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) : 0);
        monthSpinner.setMaxValue(y == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) : 11);
        monthSpinner.setValue(m);
        boolean minMonth = y == minDate.get(Calendar.YEAR) && m == minDate.get(Calendar.MONTH);
        boolean maxMonth = y == maxDate.get(Calendar.YEAR) && m == maxDate.get(Calendar.MONTH);
        daySpinner.setMinValue(minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1);
        daySpinner.setMaxValue(maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH));
        daySpinner.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return yearSpinner.getValue();
    }

    public int getMonth() {
        return monthSpinner.getValue();
    }

    public int getDayOfMonth() {
        return daySpinner.getValue();
    }
}
