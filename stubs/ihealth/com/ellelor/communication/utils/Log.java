/*
 * Stand-in for the iHealth SDK's log helper com.ellelor.communication.utils.Log (not in the
 * checkout): forwards to android.util.Log. Only the members that the SDK files call.
 */
package com.ellelor.communication.utils;

import java.util.Arrays;

public class Log {

    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /**
     * Logs a method name with its arguments at the given level, e.g. "setUnit [2]".
     */
    public static void p(String tag, Level level, String method, Object... args) {
        String msg = method + " " + Arrays.toString(args);
        switch (level) {
            case VERBOSE:
                v(tag, msg);
                break;
            case DEBUG:
                d(tag, msg);
                break;
            case INFO:
                i(tag, msg);
                break;
            case WARN:
                w(tag, msg);
                break;
            default:
                e(tag, msg);
                break;
        }
    }
}
