/*
 * Callbacks for one connection attempt: start, success, timeout, link state changes, and failures
 * in scanning, GATT, service discovery or notification setup.
 */
package com.vallelia.ble.bluetooth.connect2;

public interface ConnectListener {

    void onScanNoDevice();

    void onConnectionStateChange(int status, int newState);

    void onDiscoverServiceFail();

    void onConnectTimeout();

    void onGattError(int status, int newState);

    void onNotifyEnableFailNormal();

    void onNotifyEnableFailHealth();

    void onConnectStart();

    void onConnectSuccess();
}
