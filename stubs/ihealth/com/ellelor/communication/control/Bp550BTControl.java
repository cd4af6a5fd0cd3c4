/*
 * Stand-in for the iHealth SDK's KN-550BT blood-pressure monitor control
 * com.ellelor.communication.control.Bp550BTControl (not in the checkout), driving a simulated
 * monitor (stubs/devices). Messages are the ones the app's IHealthBPMController reads; a result
 * taken while connected is reported at once.
 */
package com.ellelor.communication.control;

import org.json.JSONArray;

import java.util.function.BiConsumer;

import standin.devices.SimulatedBloodPressureMonitor.BloodPressureReading;
import standin.devices.SimulatedDevice;

public class Bp550BTControl extends SimulatedControl {

    public Bp550BTControl(SimulatedDevice device, BiConsumer<String, String> notifier, Runnable disconnector) {
        super(device, notifier, disconnector);
    }

    /** Asks the monitor what it supports; the app does not read the answer, so none is sent. */
    public void getFunctionInfo() {
    }

    @Override
    public void onReading(SimulatedDevice.Reading reading) {
        BloodPressureReading bp = (BloodPressureReading) reading;
        send("online_result_bp", json("sys", bp.systolic, "dia", bp.diastolic, "heartRate", bp.pulse, "arrhythmia", bp.arrhythmia));
    }

    public void getOfflineData() {
        JSONArray data = new JSONArray();
        for (SimulatedDevice.Reading reading : device.getMemory()) {
            BloodPressureReading bp = (BloodPressureReading) reading;
            data.put(json("time", format(bp.time), "sys", bp.systolic, "dia", bp.diastolic, "heartRate", bp.pulse, "arrhythmia", bp.arrhythmia));
        }
        send("historicaldata_bp", json("data", data));
    }

    /** Releases the control; the link stays until disconnect. */
    public void destroy() {
    }
}
