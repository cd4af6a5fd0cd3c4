/*
 * Stand-in for the VeryFit/IDO band SDK's logger com.vallelia.ble.logs.LogTool (not in the
 * checkout): writes to android.util.Log.
 */
package com.vallelia.ble.logs;

import android.util.Log;

public class LogTool {
    private static boolean initialized = false;

    public static void init() {
        initialized = true;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
