/*
 * Sends time and alarm settings to the native protocol layer and sets health-data sync offsets.
 * syncCurrentTime reads the phone clock into a SystemTime and passes it to setTime. setTime
 * serializes it to JSON with Gson and writes the UTF-8 bytes through Reporter.writeJsonData under
 * code 104; setAlarm does the same with code 5000. setHealthDataOffset calls the Protocol
 * singleton directly and only logs a non-success result.
 */
package com.vallelia.ble.common;

import android.os.Handler;

import com.google.gson.Gson;
import com.vallelia.ble.report.Reporter;
import com.vallelia.ble.logs.LogTool;
import com.vallelia.ble.protocol.model.Alarm;
import com.vallelia.ble.protocol.model.SystemTime;
import com.veryfit.multi.nativeprotocol.Protocol;
import com.veryfit.multi.nativeprotocol.ProtocolResult;

import app.util.StringHelpers;

import java.util.Calendar;

public class SyncCommands {
    public static void syncCurrentTime() {
        Handler handler = BleDispatcher.handler;
        SystemTime time = new SystemTime();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so January (0) is sent as 1.
        int month = c.get(Calendar.MONTH) + 1;

        time.year = year;
        time.month = month;
        time.day = c.get(Calendar.DATE);
        time.hour = c.get(Calendar.HOUR_OF_DAY);
        time.minute = c.get(Calendar.MINUTE);
        time.second = c.get(Calendar.SECOND);
        // week day starting at Monday = 0, Sunday = 6
        time.week = c.get(Calendar.DAY_OF_WEEK) == 1 ? 6 : c.get(Calendar.DAY_OF_WEEK) - 2;
        // By this point week uses Monday as 0, so Calendar's Wednesday (4) is stored as 2 and
        // Sunday (1) as 6.
        setTime(time);
    }

    public static void setHealthDataOffset(int type, int offsetIndex) {
        LogTool.d("IDO_CMD", "[SYNC_DATA] set health data offset, type=" + type + ", value=" + offsetIndex);
        int rtn = Protocol.getInstance().SetSyncHealthOffset(type, offsetIndex);
        ProtocolResult status = ProtocolResult.fromCode(rtn);
        // A failed offset is only logged; nothing is returned or thrown to the caller.
        if (ProtocolResult.SUCCESS != status) {
            LogTool.d("IDO_CMD", "[SYNC_DATA] set health data offset failed! so.lib check error.");
        }
    }

    public static void setTime(SystemTime systemTime) {
        LogTool.d("IDO_CMD", StringHelpers.newBuilderWith("[SET_PARA] start to setTime ,").append(systemTime.toString()).toString());
        Gson gson = new Gson();
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(gson.toJson(systemTime)), 104);
    }

    public static void setAlarm(Alarm alarm) {
        // Create Gson instance.
        Gson gson = new Gson();
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(gson.toJson(alarm)), 5000);
    }


}
