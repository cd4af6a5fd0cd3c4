/*
 * Stand-in for the iHealth SDK's com.ellelor.communication.cloud.logging.DeviceIdentifier (not in
 * the checkout): a per-install id for log messages, made once and kept in the app's preferences.
 */
package com.ellelor.communication.cloud.logging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdentifier {
    private final Context context;

    public DeviceIdentifier(Context context) {
        this.context = context;
    }

    public synchronized String getId() {
        SharedPreferences preferences = context.getSharedPreferences("sp_device_identifier", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
