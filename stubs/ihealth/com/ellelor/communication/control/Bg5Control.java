/*
 * Stand-in for the iHealth SDK's BG5 glucose meter control
 * com.ellelor.communication.control.Bg5Control (not in the checkout), driving a simulated meter
 * (stubs/devices). Messages are the ones the app's IHealthBG5Controller and BG5MeasureCallback
 * read. A reading taken while connected is shown once the app has started measuring
 * (setBottleMessageWithInfo, then startMeasure) and is held until then.
 */
package com.ellelor.communication.control;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.function.BiConsumer;

import standin.devices.SimulatedDevice;
import standin.devices.SimulatedGlucometer.GlucoseReading;

public class Bg5Control extends SimulatedControl {
    private boolean measuring = false;

    public Bg5Control(SimulatedDevice device, BiConsumer<String, String> notifier, Runnable disconnector) {
        super(device, notifier, disconnector);
    }

    public void getBattery() {
        send("action_battery_bg", json("battery", device.getBattery()));
    }

    /** Sets the meter clock to the phone's; the simulated meter reads the phone's clock anyway. */
    public void setTime() {
    }

    public void setUnit(int unit) {
    }

    /** Hands the strip bottle's code, strip count and expiry date to the meter. */
    public void setBottleMessageWithInfo(int stripType, int measureType, String qrCode, int stripNum, String overDate) {
        send("action_set_bottle_message_success", new JSONObject());
    }

    public void startMeasure(int mode) {
        synchronized (this) {
            measuring = true;
        }
        for (SimulatedDevice.Reading reading : device.takeHeld()) {
            show((GlucoseReading) reading);
        }
    }

    @Override
    public void onReading(SimulatedDevice.Reading reading) {
        synchronized (this) {
            if (!measuring) {
                device.hold(reading);
                return;
            }
        }
        show((GlucoseReading) reading);
    }

    private void show(GlucoseReading reading) {
        send("action_measure_strip_in", new JSONObject());
        send("action_measure_get_blood", new JSONObject());
        send("action_value_bg", json("result", reading.mgdl));
    }

    /** The count of stored readings, then the readings themselves when there are any. */
    public void getOfflineData() {
        List<SimulatedDevice.Reading> memory = device.getMemory();
        send("action_historicalnum_bg", json("count", memory.size()));
        if (memory.isEmpty()) {
            return;
        }
        JSONArray history = new JSONArray();
        for (SimulatedDevice.Reading reading : memory) {
            history.put(json("date", format(reading.time), "value", ((GlucoseReading) reading).mgdl));
        }
        send("action_historicaldata_bg", json("his_data_bg", json("history", history)));
    }

    public void deleteOfflineData() {
        device.clearMemory();
        send("action_delete_historical_data", new JSONObject());
    }
}
