/*
 * Stand-in for the VeryFit/IDO band SDK's listener type com.vallelia.ble.callback.ScanCallBack (not
 * in the checkout). Every event has an empty default, since the SDK's own listeners (AlarmManager,
 * BindFailedCallback) override only some of them.
 */
package com.vallelia.ble.callback;

import com.vallelia.ble.bluetooth.device.BLEDevice;

public class ScanCallBack {

    public interface ICallBack {
        default void onStart() {
        }

        default void onFindDevice(BLEDevice device) {
        }

        default void onScanFinished() {
        }
    }
}
