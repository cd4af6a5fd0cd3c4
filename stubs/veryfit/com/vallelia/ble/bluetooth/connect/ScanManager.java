/*
 * Stand-in for the VeryFit/IDO band SDK's scanner com.vallelia.ble.bluetooth.connect.ScanManager
 * (not in the checkout): runs a BLE scan on the phone's adapter (Robolectric's here) with the
 * checkout's ScanCallback and ScanResultTask, and tells the scan listeners of the start, each band
 * found and the end. With Bluetooth off the scan ends at once.
 */
package com.vallelia.ble.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;

import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.callback.CallbackManager;
import com.vallelia.ble.callback.ScanCallBack;
import com.vallelia.ble.store.cache.DeviceCache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ScanManager {
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final Map<String, BLEDevice> foundDevices = new ConcurrentHashMap<>();
    /** Name parts a band must contain; empty lets every band through. */
    public final List<String> nameFilters = new CopyOnWriteArrayList<>();
    /** Filter by the band's service instead of by name. */
    public boolean uuidFilterEnabled = false;
    private final ScanCallback scanCallback = new ScanCallback(this);
    private boolean scanning = false;

    public void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        synchronized (this) {
            foundDevices.clear();
            scanning = adapter != null && adapter.isEnabled() && adapter.startLeScan(scanCallback);
        }
        tellListeners(listener -> listener.onStart());
        if (!scanning) {
            tellListeners(listener -> listener.onScanFinished());
        }
    }

    public void stopScan() {
        synchronized (this) {
            if (!scanning) {
                return;
            }
            scanning = false;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.stopLeScan(scanCallback);
            }
        }
        tellListeners(listener -> listener.onScanFinished());
    }

    public void restartScan() {
        stopScan();
        startScan();
    }

    public void onDeviceFound(final BLEDevice device) {
        DeviceCache.getInstance().setCachedDevice(device);
        tellListeners(listener -> listener.onFindDevice(device));
    }

    private interface Event {
        void tell(ScanCallBack.ICallBack listener);
    }

    private static void tellListeners(final Event event) {
        CallbackManager.getInstance().runOnMainThread(() -> {
            for (ScanCallBack.ICallBack listener : CallbackManager.getInstance().getScanCallBacks()) {
                event.tell(listener);
            }
        });
    }
}
