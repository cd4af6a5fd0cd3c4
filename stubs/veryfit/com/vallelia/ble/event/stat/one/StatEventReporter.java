/*
 * Stand-in for the VeryFit/IDO band SDK's statistics uploader
 * com.vallelia.ble.event.stat.one.StatEventReporter (not in the checkout), which sends connection
 * statistics to the maker's server. Plain stand-in: events are logged, nothing is sent.
 */
package com.vallelia.ble.event.stat.one;

import android.util.Log;

import app.analytics.EventParams;

public class StatEventReporter {
    public static StatConfig config;

    public static void report(EventParams params) {
        Log.d("StatEventReporter", String.valueOf(params));
    }
}
