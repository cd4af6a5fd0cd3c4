/*
 * Stand-in for the iHealth SDK's BG5S glucose meter control
 * com.ellelor.communication.control.Bg5sControl (not in the checkout), driving a simulated meter
 * (stubs/devices). Its actions and JSON keys are the ones that the checkout's BG5S instruction set
 * (com.ellelor.communication.ins.Bg5sInsSet) reports; a BG5S reports a reading as soon as it is
 * taken.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.utils.ByteBufferUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.TimeZone;
import java.util.function.BiConsumer;

import standin.devices.SimulatedDevice;
import standin.devices.SimulatedGlucometer.GlucoseReading;

public class Bg5sControl extends SimulatedControl {
    private float timeZone = ByteBufferUtil.getTimeZone();
    private int unit = 0;
    private int usedStrips = 0;

    public Bg5sControl(SimulatedDevice device, BiConsumer<String, String> notifier, Runnable disconnector) {
        super(device, notifier, disconnector);
    }

    public void getStatusInfo() {
        send("action_get_status_info", json(
                "info_battery_level", device.getBattery(),
                "info_time", format(new Date()),
                "info_timezone", timeZone,
                "info_used_strip", usedStrips,
                "info_offline_data_num", device.getMemory().size(),
                "info_unit", unit));
    }

    public void setTime(Date date, float timeZone) {
        this.timeZone = timeZone;
        send("action_set_time", new JSONObject());
    }

    public void setUnit(int unit) {
        this.unit = unit;
        send("action_set_unit", new JSONObject());
    }

    public void startMeasure(int mode) {
        send("action_start_measure", new JSONObject());
    }

    @Override
    public void onReading(SimulatedDevice.Reading reading) {
        int mgdl = ((GlucoseReading) reading).mgdl;
        usedStrips++;
        send("action_strip_in", new JSONObject());
        send("action_get_blood", new JSONObject());
        send("action_result", json(
                "result_value", mgdl,
                "dataID", ByteBufferUtil.getBgDataId(device.getMac(), ByteBufferUtil.getTs(), mgdl)));
    }

    public void getOfflineData() {
        JSONArray records = new JSONArray();
        for (SimulatedDevice.Reading reading : device.getMemory()) {
            int mgdl = ((GlucoseReading) reading).mgdl;
            String date = format(reading.time);
            records.put(json(
                    "data_time_proof", true,
                    "data_value", mgdl,
                    "data_measure_time", date,
                    "data_measure_timezone", TimeZone.getDefault().getOffset(reading.time.getTime()) / 3600000f,
                    "dataID", ByteBufferUtil.getBgDataId(device.getMac(), ByteBufferUtil.String2TS(date), mgdl)));
        }
        send("action_get_offline_data", json("offline_data", records));
    }

    public void deleteOfflineData() {
        device.clearMemory();
        send("action_delete_offline_data", new JSONObject());
    }
}
