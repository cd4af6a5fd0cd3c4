/*
 * Holds a SharedPreferences handle opened in private mode under a name chosen by the caller; the
 * public field stays null until init is called with a Context.
 */
package com.vallelia.ble.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CommonPreferences {
    public SharedPreferences preferences;

    public void init(Context context, String preferencesName) {
        Log.i("CommonPreferences" , "context  = :" + context  +"   spName : " + preferencesName);
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }
}
