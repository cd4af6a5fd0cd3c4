/*
 * Stand-in for the iHealth SDK's com.ellelor.communication.utils.AppUtils (not in the checkout).
 */
package com.ellelor.communication.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isSupportBLE(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
