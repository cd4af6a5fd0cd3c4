/*
 * Direct-connect listener for ConnectScanner that skips scanning when the device held in
 * DeviceCache already matches the ScanConnector's target MAC address.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.logs.LogTool;
import com.vallelia.ble.store.cache.DeviceCache;

public class DirectConnectCallback implements ConnectScanner.DirectConnectListener {

    public final ScanConnector presenter;

    public DirectConnectCallback(ScanConnector autoConnectPresenter) {
        this.presenter = autoConnectPresenter;
    }

    // connects at once when the cached device is the one being looked for
    public boolean tryConnectDirect(String str) {
        LogTool.debug("BASE_CONNECT_LOG", "[AutoConnectPresenter] try To Connect Direct");
        BLEDevice device = DeviceCache.getInstance().getCachedDevice();
        boolean connected;
        // The address must equal targetMacAddress exactly. A missing cached device or any other
        // address returns false, meaning no connect was started here.
        if (device != null && presenter.targetMacAddress.equals(device.deviceAddress)) {
            presenter.connect(device);
            connected = true;
        } else {
            connected = false;
        }
        return connected;
    }
}
