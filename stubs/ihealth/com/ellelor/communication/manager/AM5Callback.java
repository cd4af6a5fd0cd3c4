/*
 * Stand-in for the iHealth SDK's band listener com.ellelor.communication.manager.AM5Callback (not
 * in the checkout): the events that AM5Manager forwards from the band library.
 */
package com.ellelor.communication.manager;

import com.vallelia.ble.bluetooth.device.BLEDevice;

public interface AM5Callback {
    void onScanStart();

    void onScanDevice(BLEDevice device);

    void onScanFinish();

    void onConnectStart();

    void onInitCompleted();

    void onConnecting(BLEDevice device);

    void onConnectFail(BLEDevice device);

    void onConnectSuccess(BLEDevice device);

    void onConnectBreak(BLEDevice device);

    void onInDfuMode(BLEDevice device);

    void onBindSuccess();

    void onBindFailed();

    void onBindCancel();

    void onBindReject();

    void onBindNeedAuth();

    void onUnbindSuccess();

    void onUnbindFailed();
}
