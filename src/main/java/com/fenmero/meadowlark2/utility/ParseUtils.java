/*
 * Loosely typed conversions turn values from preferences, JSON or server payloads into doubles,
 * Joda dates and times, time-of-day strings, maps and plain strings. Most parsers swallow failures
 * and return null. The date, time and timestamp parsers accept the case-insensitive marker
 * "$$(currentTimestamp)" and return the current moment for it. parseMap and toLocalTimeString are
 * the exceptions. parseMap throws IOException on bad JSON. toLocalTimeString throws on a
 * non-numeric value without a colon and on a count of a day or more.
 */
package com.fenmero.meadowlark2.utility;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.node.TextNode;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.misc.Constants;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class ParseUtils {
    /**
     * Target type for parseMap's Jackson reads; built once in the static block.
     */
    public static final TypeReference<Map<String, Object>> MAP_TYPE;

    static {
        new TypeReference<List<Object>>(){};
        MAP_TYPE = new TypeReference<Map<String, Object>>(){};
    }

    /**
     * Returns epoch seconds. Null gives null, and a Double is returned unchanged. The marker gives
     * the current time with millisecond fraction, so 1500 ms becomes 1.5. Anything else goes
     * through toString, so Integer 5 becomes 5.0. Unparseable text gives null.
     */
    public static Double parseTimestampDouble(Object timestamp_double) {
        try {
            if (timestamp_double == null) {
                return null;
            }
            if (timestamp_double instanceof Double) {
                return (Double) timestamp_double;
            }
            if (timestamp_double instanceof String && ((String) timestamp_double).equalsIgnoreCase("$$(currentTimestamp)")) {
                long millis = System.currentTimeMillis();
                return (double) millis / 1000.0;
            } else {
                return Double.valueOf(timestamp_double.toString());
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only String input is considered. Other types, and strings that the Constants.yyyyMMdd
     * formatter rejects, give null.
     */
    public static LocalDate parseLocalDate(Object date) {
        try {
            if (date instanceof String) {
                if (((String) date).equalsIgnoreCase("$$(currentTimestamp)")) {
                    return LocalDate.now();
                } else {
                    return Constants.yyyyMMdd.parseLocalDate((String) date);
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static LocalTime parseLocalTime(Object time) {
        try {
            if (time instanceof String) {
                if (((String) time).equalsIgnoreCase("$$(currentTimestamp)")) {
                    return LocalTime.now();
                } else {
                    // The text is parsed as a full local date-time by Constants.HHmmZZ, and only
                    // its time-of-day part is kept.
                    LocalDateTime localDateTime = Constants.HHmmZZ.parseLocalDateTime((String) time);
                    return localDateTime.toLocalTime();
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Normalizes a time value to an "H:mm" style string. For example, "3600" gives 3600 s, then 60
     * min, then "1:00". Colon text of length 4 or 7 gets a leading zero, so "9:30" becomes
     * "09:30". Any other colon text passes through unchanged. Null stays null.
     */
    public static String toLocalTimeString(Object number) {
        String text = asString(number);

            // a plain number is a count of seconds
            if (text != null && !text.contains(":") && text.length() > 0) {
                int numSeconds = Integer.parseInt(text);
                Integer numMinutes = numSeconds / 60;
                // 1439 is 23*60+59, so 86400 seconds (1440 minutes) or more throws an Error rather
                // than returning.
                if (numMinutes > 1439) {
                    // exceeded the number of minutes in a day
                    throw new Error("Error in toLocalTimeString, value being set was over total num minutes in a day:" + numMinutes);
                }
                Integer numHours = numMinutes / 60;
                Integer minutes = numMinutes % 60;
                String minutesText = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                text = numHours + ":" + minutesText;
            } else if (text != null && text.length() == 0) {
                // an empty value means no time is set
                text = null;
            } else if (text != null && (text.length() == 4 || text.length() == 7)) {
                // pad a single-digit hour
                text = "0"+text;
            }
            return text;
    }

    /**
     * Null and Map pass through unchanged. A string is parsed as JSON. Any other object is
     * serialized to JSON and read back, which turns a bean into a map of its properties.
     */
    public static Map parseMap(Object text) throws IOException {
    	if (text == null || text instanceof Map) {
            return (Map) text;
        } else {
            if (!(text instanceof String)) {
            	text = ServerInterface.getObjectMapper().writeValueAsString(text);
            }
            return (Map) ServerInterface.getObjectMapper().readValue((String) text, MAP_TYPE);
        }
    }

    /**
     * TextNode is unwrapped with textValue because its toString gives the quoted JSON form.
     */
    public static String asString(Object object) {
        if (object == null || object instanceof String) {
            return (String) object;
        } else if (object instanceof TextNode) {
            return ((TextNode) object).textValue();
        } else {
            return object.toString();
        }
    }
}
