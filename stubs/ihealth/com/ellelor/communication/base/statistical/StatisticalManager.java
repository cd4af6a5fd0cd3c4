/*
 * Stand-in for the iHealth SDK's usage counter
 * com.ellelor.communication.base.statistical.StatisticalManager (not in the checkout), which counts
 * readings for the maker's cloud. Plain stand-in: the points are logged, nothing is sent.
 */
package com.ellelor.communication.base.statistical;

import com.ellelor.communication.utils.Log;

public class StatisticalManager {
    private static final StatisticalManager INSTANCE = new StatisticalManager();

    public static StatisticalManager getInstance() {
        return INSTANCE;
    }

    public void statisticalPoint(int kind, String date, String deviceName, String mac) {
        Log.v("StatisticalManager", "point " + kind + " " + date + " " + deviceName + " " + mac);
    }
}
