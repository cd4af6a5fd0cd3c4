/*
 * Stand-in for the iHealth SDK's HS2 scale control com.ellelor.communication.control.Hs2Control
 * (not in the checkout), driving a simulated scale (stubs/devices). Messages are the ones the app's
 * IHealthScaleController reads; weights are in kilograms. A weight taken while connected is shown
 * once the app has asked for online measuring and is held until then.
 */
package com.ellelor.communication.control;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.function.BiConsumer;

import standin.devices.SimulatedDevice;
import standin.devices.SimulatedScale.WeightReading;

public class Hs2Control extends SimulatedControl {
    private boolean measuring = false;

    public Hs2Control(SimulatedDevice device, BiConsumer<String, String> notifier, Runnable disconnector) {
        super(device, notifier, disconnector);
    }

    /** unit 1 metric, 2 imperial; the scale reports kilograms either way. */
    public void measureOnline(int unit, int userId) {
        synchronized (this) {
            measuring = true;
        }
        for (SimulatedDevice.Reading reading : device.takeHeld()) {
            show((WeightReading) reading);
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
        show((WeightReading) reading);
    }

    private void show(WeightReading reading) {
        send("online_result_hs", json("value", reading.kg));
    }

    public void getOfflineData() {
        List<SimulatedDevice.Reading> memory = device.getMemory();
        if (memory.isEmpty()) {
            send("action_no_historical_data", new JSONObject());
            return;
        }
        JSONArray history = new JSONArray();
        for (SimulatedDevice.Reading reading : memory) {
            history.put(json("value", ((WeightReading) reading).kg, "measurement_date_hs", format(reading.time)));
        }
        send("historical_data_hs", json("history_data", history));
    }
}
