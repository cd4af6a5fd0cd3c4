/*
 * Stand-in for the VeryFit/IDO band SDK's listener type com.vallelia.ble.callback.ConnectCallBack
 * (not in the checkout). Every event has an empty default, since the SDK's own listeners
 * (AlarmManager, BindFailedCallback) override only some of them.
 */
package com.vallelia.ble.callback;

import com.vallelia.ble.bluetooth.device.BLEDevice;

public class ConnectCallBack {

    public interface ICallBack {
        default void onConnectStart() {
        }

        default void onConnecting() {
        }

        default void onConnectFailed() {
        }

        default void onConnectSuccess() {
        }

        default void onConnectBreak() {
        }

        default void onInDfuMode(BLEDevice device) {
        }
    }
}
