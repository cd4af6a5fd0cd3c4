/*
 * Stand-in for the VeryFit/IDO band SDK's local store com.vallelia.ble.alarm.AlarmSyncController
 * (not in the checkout): the SDK's preferences (last connected band, saved alarms, units, user
 * info, sync offsets), read and written by the checkout's band files.
 */
package com.vallelia.ble.alarm;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.common.CommonPreferences;

public class AlarmSyncController extends CommonPreferences {
    private static AlarmSyncController instance;

    public static synchronized AlarmSyncController getInstance() {
        if (instance == null) {
            instance = new AlarmSyncController();
            instance.init(BleDispatcher.getContext(), "BLE_LOCAL_DATA");
        }
        return instance;
    }

    /** The band saved by AbstractConnectListener.onConnected, or null. */
    public BLEDevice getConnectedDevice() {
        return getObject("lastConnectedDeviceInfo", BLEDevice.class);
    }

    /** A value saved as Gson JSON under key, or null when none is saved. */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, type);
    }

    /** Saves the alarms last sent to the band (AlarmManager) as the "alarms" list. */
    public void sync() {
        preferences.edit().putString("alarms", new Gson().toJson(AlarmManager.getInstance().alarms)).commit();
    }

    /** Called before a health sync starts; the stand-in keeps no sync progress to clear. */
    public void clearSyncState() {
    }
}
