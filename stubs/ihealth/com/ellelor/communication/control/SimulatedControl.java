/*
 * Part of the iHealth SDK stand-in (stubs/ihealth): the shared plumbing of the control stand-ins
 * (Bg5Control, Bg5sControl, Bp550BTControl, Hs2Control), which drive a simulated device from
 * stubs/devices instead of a real one. A control is made by iHealthDevicesManager when a device is
 * connected; its messages go to the manager, which hands them to the registered callbacks.
 */
package com.ellelor.communication.control;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BiConsumer;

import standin.devices.SimulatedDevice;

abstract class SimulatedControl implements DeviceControl, SimulatedDevice.Link {
    protected final SimulatedDevice device;
    private final BiConsumer<String, String> notifier;
    private final Runnable disconnector;

    SimulatedControl(SimulatedDevice device, BiConsumer<String, String> notifier, Runnable disconnector) {
        this.device = device;
        this.notifier = notifier;
        this.disconnector = disconnector;
    }

    /** Sends one device message: an action name and its JSON body. */
    protected void send(String action, JSONObject message) {
        notifier.accept(action, message.toString());
    }

    protected static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /** Device time text, "yyyy-MM-dd HH:mm:ss" in the phone's time zone. */
    protected static String format(Date time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
    }

    @Override
    public void disconnect() {
        disconnector.run();
    }

    @Override
    public void onLinkLost() {
        disconnector.run();
    }
}
