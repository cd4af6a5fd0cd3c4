/*
 * First attempt to enable notifications on GattUuids.NOTIFY_NORMAL for the given GATT. On failure
 * it schedules one EnableNotifyRetryTask, which posts EnableNotifyFailedTask if it also fails.
 */
package com.vallelia.ble.bluetooth.connect;

import android.bluetooth.BluetoothGatt;

import com.vallelia.ble.BLEManager;
import com.vallelia.ble.bluetooth.config.GattUuids;
import com.vallelia.ble.logs.LogTool;

public class EnableNotifyTask implements Runnable {
    private final BluetoothGatt gatt;
    private final DeviceConnection presenter;

    public EnableNotifyTask(DeviceConnection base, BluetoothGatt gatt2) {
        this.presenter = base;
        this.gatt = gatt2;
    }

    public void run() {
        LogTool.debug("BASE_CONNECT_LOG", "[BaseConnect] start to enablePeerDeviceNotifyNormal...");
        if (BLEManager.enableCharacteristicNotification(gatt, GattUuids.NOTIFY_NORMAL, true)) {
            LogTool.debug("BASE_CONNECT_LOG", "[BaseConnect] enablePeerDeviceNotifyNormal ok");
        } else {
            LogTool.debug("BASE_CONNECT_LOG", "[BaseConnect] enablePeerDeviceNotifyNormal failed, retry...");
            // The retry runs on the DeviceConnection's handler after a 50 ms delay rather than at
            // once. Each failed first attempt schedules exactly one retry.
            presenter.handler.postDelayed(new EnableNotifyRetryTask(presenter, gatt), 50L);
        }
    }
}
