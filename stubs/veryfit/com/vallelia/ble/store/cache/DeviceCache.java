/*
 * Stand-in for the VeryFit/IDO band SDK's com.vallelia.ble.store.cache.DeviceCache (not in the
 * checkout): the band found last by the scan (see ScanManager).
 */
package com.vallelia.ble.store.cache;

import com.vallelia.ble.bluetooth.device.BLEDevice;

public class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();
    private BLEDevice cachedDevice;

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public synchronized BLEDevice getCachedDevice() {
        return cachedDevice;
    }

    public synchronized void setCachedDevice(BLEDevice device) {
        this.cachedDevice = device;
    }
}
