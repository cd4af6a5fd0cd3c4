package com.appboy.support;

import android.util.Log;

/** Stand-in for the Appboy (Braze) SDK's logger: writes to the Android log. */
public class AppboyLogger {

    /** The tag that names a class in the log. */
    public static String getAppboyLogTag(Class<?> classForTag) {
        return "Appboy." + classForTag.getSimpleName();
    }

    public static int d(String tag, String message) {
        return Log.d(tag, message);
    }

    public static int w(String tag, String message) {
        return Log.w(tag, message);
    }
}
