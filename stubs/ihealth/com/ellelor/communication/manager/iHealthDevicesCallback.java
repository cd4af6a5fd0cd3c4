/*
 * Stand-in for the iHealth SDK's event listener
 * com.ellelor.communication.manager.iHealthDevicesCallback (not in the checkout). The app's
 * controllers subclass it and override the events they want; iHealthDevicesManager calls them on
 * the main thread. Connection states: 1 connected, 2 disconnected.
 */
package com.ellelor.communication.manager;

import java.util.Map;

public abstract class iHealthDevicesCallback {

    public void onScanDevice(String mac, String deviceType, int rssi, Map manufactorData) {
    }

    public void onScanDevice(String mac, String deviceType, int rssi) {
    }

    public void onScanError(String reason, long latency) {
    }

    public void onScanFinish() {
    }

    public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID, Map manufactorData) {
    }

    public void onUserStatus(String username, int userStatus) {
    }

    public void onDeviceNotify(String mac, String deviceType, String action, String message) {
    }
}
