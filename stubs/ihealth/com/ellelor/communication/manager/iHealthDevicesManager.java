/*
 * Stand-in for the iHealth SDK's device manager
 * com.ellelor.communication.manager.iHealthDevicesManager (not in the checkout). There is no
 * iHealth hardware here: it finds, connects and drives the simulated devices that a test or the
 * start registers in standin.devices.SimulatedDevices (stubs/devices), through the control
 * stand-ins in com.ellelor.communication.control. It needs the phone's Bluetooth (Robolectric's
 * adapter) to be on. Callbacks are called on the main thread, in the order the events happen.
 * Connection states: 1 connected, 2 disconnected.
 */
package com.ellelor.communication.manager;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.control.Bg5Control;
import com.ellelor.communication.control.Bg5sControl;
import com.ellelor.communication.control.Bp550BTControl;
import com.ellelor.communication.control.DeviceControl;
import com.ellelor.communication.control.Hs2Control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import standin.devices.SimulatedDevice;
import standin.devices.SimulatedDevices;

public class iHealthDevicesManager {
    private static iHealthDevicesManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, iHealthDevicesCallback> callbacks = new LinkedHashMap<>();
    private final Map<Integer, Set<String>> typeFilters = new HashMap<>();
    private final Map<String, DeviceControl> connected = new LinkedHashMap<>();
    private int nextCallbackId = 0;
    private int scanGeneration = 0;

    public static synchronized iHealthDevicesManager getInstance() {
        if (instance == null) {
            instance = new iHealthDevicesManager();
        }
        return instance;
    }

    // ---- callbacks ----

    public synchronized int registerClientCallback(iHealthDevicesCallback callback) {
        int id = nextCallbackId++;
        callbacks.put(id, callback);
        return id;
    }

    public synchronized void unRegisterClientCallback(int id) {
        callbacks.remove(id);
        typeFilters.remove(id);
    }

    /** Limits a callback to the events of these device types, e.g. "BG5S". */
    public synchronized void addCallbackFilterForDeviceType(int id, String... deviceTypes) {
        Set<String> types = typeFilters.get(id);
        if (types == null) {
            types = new HashSet<>();
            typeFilters.put(id, types);
        }
        for (String type : deviceTypes) {
            types.add(type);
        }
    }

    private interface Event {
        void deliver(iHealthDevicesCallback callback);
    }

    /** Posts one event to the callbacks of this device type (all callbacks when type is null). */
    private void post(final String deviceType, final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<iHealthDevicesCallback> targets = new ArrayList<>();
                synchronized (iHealthDevicesManager.this) {
                    for (Map.Entry<Integer, iHealthDevicesCallback> entry : callbacks.entrySet()) {
                        Set<String> types = typeFilters.get(entry.getKey());
                        if (deviceType == null || types == null || types.contains(deviceType)) {
                            targets.add(entry.getValue());
                        }
                    }
                }
                for (iHealthDevicesCallback callback : targets) {
                    event.deliver(callback);
                }
            }
        });
    }

    private static boolean bluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // ---- discovery ----

    /** The model name the SDK reports for a kind, e.g. BP550BT gives "KN-550BT"; null for All. */
    private static String typeName(DiscoveryTypeEnum type) {
        if (type == DiscoveryTypeEnum.All) {
            return null;
        }
        for (DeviceModel model : DeviceModel.values()) {
            if (model.discoveryType == type) {
                return model.broadcastName;
            }
        }
        return type.name();
    }

    /**
     * Reports each simulated device of this kind that is in range, then the end of the scan. With
     * Bluetooth off the scan ends at once with nothing found.
     */
    public void startDiscovery(DiscoveryTypeEnum type) {
        final int generation;
        synchronized (this) {
            generation = ++scanGeneration;
        }
        String wanted = typeName(type);
        if (bluetoothOn()) {
            // Finds come only from devices registered in SimulatedDevices, and all of them are
            // posted at once with an empty manufacturer map, whereas the iHealth SDK scans the
            // radio over time.
            for (final SimulatedDevice device : SimulatedDevices.all()) {
                if (device.isInRange() && (wanted == null || wanted.equals(device.getType()))) {
                    final int rssi = device.getRssi();
                    post(device.getType(), new Event() {
                        @Override
                        public void deliver(iHealthDevicesCallback callback) {
                            if (isScanning(generation)) {
                                callback.onScanDevice(device.getMac(), device.getType(), rssi, new HashMap<String, Object>());
                            }
                        }
                    });
                }
            }
        }
        post(null, new Event() {
            @Override
            public void deliver(iHealthDevicesCallback callback) {
                if (isScanning(generation)) {
                    callback.onScanFinish();
                }
            }
        });
    }

    private synchronized boolean isScanning(int generation) {
        return generation == scanGeneration;
    }

    /** Ends the running scan; events of it that are not delivered yet are dropped. */
    public synchronized void stopDiscovery() {
        scanGeneration++;
    }

    // ---- connection ----

    /**
     * Starts connecting to a simulated device. False when Bluetooth is off or no device of this
     * mac and type is in range; otherwise state 1 follows on the callbacks.
     */
    public boolean connectDevice(String userName, String mac, String deviceType) {
        final SimulatedDevice device = SimulatedDevices.find(mac);
        if (!bluetoothOn() || device == null || !device.isInRange() || !device.getType().equalsIgnoreCase(deviceType)) {
            return false;
        }
        synchronized (this) {
            if (!connected.containsKey(device.getMac())) {
                DeviceControl control = createControl(device);
                if (control == null) {
                    return false;
                }
                connected.put(device.getMac(), control);
                device.attach((SimulatedDevice.Link) control);
            }
        }
        post(device.getType(), new Event() {
            @Override
            public void deliver(iHealthDevicesCallback callback) {
                callback.onDeviceConnectionStateChange(device.getMac(), device.getType(), 1, 0, null);
            }
        });
        return true;
    }

    private DeviceControl createControl(final SimulatedDevice device) {
        final String mac = device.getMac();
        final String type = device.getType();
        BiConsumer<String, String> notifier = (action, message) ->
                post(type, callback -> callback.onDeviceNotify(mac, type, action, message));
        Runnable disconnector = () -> disconnectDevice(device);
        // Only these four types get a control in this stub, so connectDevice returns false for any
        // other type and lists such as getAm3Devices or getBp5Devices stay empty, whereas the
        // iHealth SDK connects those models too.
        switch (type) {
            case "BG5":
                return new Bg5Control(device, notifier, disconnector);
            case "BG5S":
                return new Bg5sControl(device, notifier, disconnector);
            case "KN-550BT":
                return new Bp550BTControl(device, notifier, disconnector);
            case "HS2":
                return new Hs2Control(device, notifier, disconnector);
            default:
                return null;
        }
    }

    private void disconnectDevice(final SimulatedDevice device) {
        synchronized (this) {
            if (connected.remove(device.getMac()) == null) {
                return;
            }
        }
        device.detach();
        post(device.getType(), callback -> callback.onDeviceConnectionStateChange(device.getMac(), device.getType(), 2, 0, null));
    }

    private synchronized <T> T control(String mac, Class<T> kind) {
        DeviceControl control = mac == null ? null : connected.get(mac.replace(":", "").toUpperCase());
        return kind.isInstance(control) ? kind.cast(control) : null;
    }

    /** The control of a connected BG5, or null when it is not connected. */
    public Bg5Control getBg5Control(String mac) {
        return control(mac, Bg5Control.class);
    }

    public Bg5sControl getBg5sControl(String mac) {
        return control(mac, Bg5sControl.class);
    }

    public Bp550BTControl getBp550BTControl(String mac) {
        return control(mac, Bp550BTControl.class);
    }

    public Hs2Control getHs2Control(String mac) {
        return control(mac, Hs2Control.class);
    }

    /** Disconnects every device and forgets every callback. */
    public void destroy() {
        List<SimulatedDevice> devices = new ArrayList<>();
        synchronized (this) {
            for (String mac : connected.keySet()) {
                SimulatedDevice device = SimulatedDevices.find(mac);
                if (device != null) {
                    devices.add(device);
                }
            }
            connected.clear();
            callbacks.clear();
            typeFilters.clear();
            scanGeneration++;
        }
        for (SimulatedDevice device : devices) {
            device.detach();
        }
    }

    // ---- connected devices by model (macs) ----

    private synchronized List<String> connectedOf(String type) {
        List<String> macs = new ArrayList<>();
        for (String mac : connected.keySet()) {
            SimulatedDevice device = SimulatedDevices.find(mac);
            if (device != null && device.getType().equals(type)) {
                macs.add(mac);
            }
        }
        return macs;
    }

    public List<String> getABPMDevices() {
        return connectedOf("ABP100");
    }

    public List<String> getAm3Devices() {
        return connectedOf("AM3");
    }

    public List<String> getAm3sDevices() {
        return connectedOf("AM3S");
    }

    public List<String> getAm4Devices() {
        return connectedOf("AM4");
    }

    public List<String> getBg5Devices() {
        return connectedOf("BG5");
    }

    public List<String> getBg5sDevices() {
        return connectedOf("BG5S");
    }

    public List<String> getBp3lDevices() {
        return connectedOf("BP3L");
    }

    public List<String> getBp5Devices() {
        return connectedOf("BP5");
    }

    public List<String> getBp5sDevices() {
        return connectedOf("BP5S");
    }

    public List<String> getBp7Devices() {
        return connectedOf("BP7");
    }

    public List<String> getBp7sDevices() {
        return connectedOf("BP7S");
    }

    public List<String> getBp550BTDevices() {
        return connectedOf("KN-550BT");
    }

    public List<String> getBp723Devices() {
        return connectedOf("KD-723");
    }

    public List<String> getBp926Devices() {
        return connectedOf("KD-926");
    }

    public List<String> getHs2Devices() {
        return connectedOf("HS2");
    }

    public List<String> getHs3Devices() {
        return connectedOf("HS3");
    }

    public List<String> getHs4Devices() {
        return connectedOf("HS4");
    }

    public List<String> getHs4sDevices() {
        return connectedOf("HS4S");
    }

    public List<String> getPo3Devices() {
        return connectedOf("PO3");
    }

    public List<String> getTS28BDevices() {
        return connectedOf("TS28B");
    }

    public List<String> getBTMDevices() {
        return connectedOf("FDIR-V3");
    }
}
