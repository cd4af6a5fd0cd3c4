package com.fenmero.meadowlark2.utility.misc;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat$Constants;

// shared date and time formatters
public class Constants {
    /**
     * Joda formatters are immutable, so these static instances can be shared across threads
     * without locking.
     */
    public static final DateTimeFormatter isoFormat = ISODateTimeFormat$Constants.o;
    /**
     * 24-hour clock, so 14:05 prints as 14:05. With h:mm a below it prints as 2:05 PM, without a
     * leading zero on the hour.
     */
    public static final DateTimeFormatter time24Format = DateTimeFormat.c("HH:mm");
    public static final DateTimeFormatter time12Format = DateTimeFormat.c("h:mm a");
    public static final DateTimeFormatter styledDateFormat = DateTimeFormat.b(1, 4);
    public static final DateTimeFormatter shortWeekdayFormat = DateTimeFormat.c("EEE");
    public static final DateTimeFormatter weekdayFormat = DateTimeFormat.c("EEEE");
    /**
     * The day keeps its leading zero, for example 05 Mar.
     */
    public static final DateTimeFormatter dayMonthFormat = DateTimeFormat.c( "dd MMM");
}
