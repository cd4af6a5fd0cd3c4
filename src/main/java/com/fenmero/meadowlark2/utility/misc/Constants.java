/*
 * Holds Joda-Time formatters as static finals so one instance of each is shared. Joda
 * DateTimeFormatter is immutable, so they can be used from any thread.
 */
package com.fenmero.meadowlark2.utility.misc;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

// shared date and time formatters
public class Constants {
    /**
     * Formats the date part only, e.g. 2020-01-31 with no time.
     */
    public static final DateTimeFormatter isoFormat = ISODateTimeFormat.date();
    public static final DateTimeFormatter time24Format = DateTimeFormat.forPattern("HH:mm");
    /**
     * h is an unpadded 1 to 12 hour and a is AM or PM, e.g. 9:05 PM, while HH above is 00 to 23.
     */
    public static final DateTimeFormatter time12Format = DateTimeFormat.forPattern("h:mm a");
    /**
     * The long date text follows the formatter's locale, so its wording varies with the device
     * language.
     */
    public static final DateTimeFormatter styledDateFormat = DateTimeFormat.longDate();
    public static final DateTimeFormatter shortWeekdayFormat = DateTimeFormat.forPattern("EEE");
    public static final DateTimeFormatter weekdayFormat = DateTimeFormat.forPattern("EEEE");
    /**
     * dd is a zero padded day and MMM a short month name, e.g. 05 Mar.
     */
    public static final DateTimeFormatter dayMonthFormat = DateTimeFormat.forPattern( "dd MMM");
    /** Dates and times given as the bounds of a date or time input, e.g. 2020-01-31 and 09:30-05:00. */
    public static final DateTimeFormatter yyyyMMdd = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * ZZ writes the offset with a colon, such as -05:00, where a single Z would write -0500.
     */
    public static final DateTimeFormatter HHmmZZ = DateTimeFormat.forPattern("HH:mmZZ");
}
