/*
 * Stand-in for the VeryFit/IDO band SDK's com.vallelia.ble.event.stat.one.TimeSectionHelper (not in
 * the checkout): the range a connect time in seconds falls in, in 5-second steps up to a minute,
 * e.g. 7 gives "5-10" and 75 gives "60+"; a negative time gives "".
 */
package com.vallelia.ble.event.stat.one;

public class TimeSectionHelper {

    public static String getTimeSection(long seconds) {
        if (seconds < 0) {
            return "";
        }
        if (seconds >= 60) {
            return "60+";
        }
        long start = seconds / 5 * 5;
        return start + "-" + (start + 5);
    }
}
