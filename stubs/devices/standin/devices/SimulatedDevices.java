/*
 * Stand-in devices (no hardware here): the register of simulated devices that are switched on near
 * the phone. A test or the start adds them; the iHealth SDK stand-in finds and connects only
 * these.
 */
package standin.devices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SimulatedDevices {
    private static final Map<String, SimulatedDevice> DEVICES = new LinkedHashMap<>();

    private SimulatedDevices() {
    }

    public static synchronized <T extends SimulatedDevice> T add(T device) {
        DEVICES.put(device.getMac(), device);
        return device;
    }

    /** Switches a device off: it drops any link and is no longer found. */
    public static void remove(String mac) {
        SimulatedDevice device;
        synchronized (SimulatedDevices.class) {
            device = DEVICES.remove(mac.replace(":", "").toUpperCase());
        }
        if (device != null) {
            device.setInRange(false);
        }
    }

    public static synchronized SimulatedDevice find(String mac) {
        return mac == null ? null : DEVICES.get(mac.replace(":", "").toUpperCase());
    }

    public static synchronized List<SimulatedDevice> all() {
        return new ArrayList<>(DEVICES.values());
    }

    public static void clear() {
        for (SimulatedDevice device : all()) {
            remove(device.getMac());
        }
    }
}
