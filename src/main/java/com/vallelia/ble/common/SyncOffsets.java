/*
 * Persists and replays three health-data sync offsets (sport, heart rate, blood pressure) stored
 * in AlarmSyncController's preferences. resetOffsets writes 0 under each key, and restoreOffsets
 * reads each back, defaulting to 0, and pushes it to the native protocol through
 * SyncCommands.setHealthDataOffset.
 */
package com.vallelia.ble.common;

import com.vallelia.ble.alarm.AlarmSyncController;
import com.vallelia.ble.logs.LogTool;

public class SyncOffsets {

    public static void resetOffsets() {
        LogTool.d("IDO_CMD", "[SYNC_DATA] reset all offset!");
        // Each key is committed in its own edit, so the three writes are synchronous but not
        // atomic as a group.
        AlarmSyncController.getInstance().preferences.edit().putInt("offsetSportIndex", 0).commit();
        AlarmSyncController.getInstance().preferences.edit().putInt("offsetHeartRateIndex", 0).commit();
        AlarmSyncController.getInstance().preferences.edit().putInt("offsetBloodPressuredIndex", 0).commit();
    }


    public static void restoreOffsets() {
        // health data types: 0 = sport, 2 = heart rate, 3 = blood pressure
        SyncCommands.setHealthDataOffset(0, AlarmSyncController.getInstance().preferences.getInt("offsetSportIndex", 0));
        SyncCommands.setHealthDataOffset(2, AlarmSyncController.getInstance().preferences.getInt("offsetHeartRateIndex", 0));
        SyncCommands.setHealthDataOffset(3, AlarmSyncController.getInstance().preferences.getInt("offsetBloodPressuredIndex", 0));
    }
}
