/*
 * Base for connection listeners that hold a ConnectControl. On a successful connection it saves
 * the device as JSON in shared preferences under lastConnectedDeviceInfo, reports a system event
 * and posts a callback to the main thread. A failed connection only posts a main-thread callback
 * that carries the device. Subclasses must supply onReady, and the device-change and state-update
 * hooks do nothing here.
 */
package com.vallelia.ble.bluetooth.connect;

import com.google.gson.Gson;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.callback.CallbackManager;
import com.vallelia.ble.callback.ConnectCallBack$3;
import com.vallelia.ble.callback.ConnectCallBack$6;
import com.vallelia.ble.common.CommonPreferences;
import com.vallelia.ble.alarm.AlarmSyncController;
import com.vallelia.ble.report.Reporter;

public abstract class AbstractConnectListener extends DeviceConnection {

    public ConnectControl connectControl;

    public AbstractConnectListener(ConnectControl connectControl) {
        this.connectControl = connectControl;
    }

    @Override
    public void onConnected(BLEDevice bleDevice) {
        CommonPreferences commonPreferences = AlarmSyncController.getInstance();
        String deviceJson = new Gson().toJson(bleDevice);
        // commit() writes synchronously, so the saved JSON is stored before the event is reported
        // and the callback is posted.
        commonPreferences.preferences.edit().putString("lastConnectedDeviceInfo", deviceJson).commit();
        Reporter.setSystemEvent(9216, 1, 0, 0);

        CallbackManager callbackManager = CallbackManager.getInstance();
        callbackManager.runOnMainThread(new ConnectCallBack$3());
    }

    public void onDeviceChanged(BLEDevice bleDevice) {
    }

    @Override
    public void onConnectFailed(BLEDevice bleDevice) {
        CallbackManager.getInstance().runOnMainThread(new ConnectCallBack$6(bleDevice));
    }

    public abstract void onReady();

    public void onStateUpdate(String address, boolean enabled) {

    }
}
