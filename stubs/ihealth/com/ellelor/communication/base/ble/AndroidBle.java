/*
 * Stand-in for the iHealth SDK's BLE transport com.ellelor.communication.base.ble.AndroidBle (not
 * in the checkout): keeps the listeners that DiscoveryManager adds and removes. No device is
 * reached through it; the simulated devices are served by iHealthDevicesManager.
 */
package com.ellelor.communication.base.ble;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidBle implements BleComm {
    private final List<BtleCallback> callbacks = new CopyOnWriteArrayList<>();

    public void addCallback(BtleCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(BtleCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Drops the cached GATT services of a device after a firmware update; with no GATT link here
     * there is nothing cached.
     */
    public void refresh(String mac) {
    }
}
