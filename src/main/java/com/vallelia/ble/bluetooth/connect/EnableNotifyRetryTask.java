/*
 * Single retry of enabling notifications on GattUuids.NOTIFY_NORMAL. EnableNotifyTask schedules it
 * 50 ms after a first failure, and if this attempt also fails the flow moves to failure handling.
 */
package com.vallelia.ble.bluetooth.connect;

import android.bluetooth.BluetoothGatt;

import com.vallelia.ble.BLEManager;
import com.vallelia.ble.bluetooth.config.GattUuids;
import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.logs.LogTool;

public class EnableNotifyRetryTask  implements Runnable {
    private final BluetoothGatt gatt;
    private final DeviceConnection presenter;

    public EnableNotifyRetryTask(DeviceConnection base, BluetoothGatt gatt2) {
        this.presenter = base;
        this.gatt = gatt2;
    }

    public void run() {
        // No further retry is scheduled. A second failure posts EnableNotifyFailedTask to the BLE
        // dispatcher and returns, so the success log below runs only when the call succeeded.
        if (!BLEManager.enableCharacteristicNotification(this.gatt, GattUuids.NOTIFY_NORMAL, true)) {
            BleDispatcher.post(new EnableNotifyFailedTask(presenter));
            LogTool.error("BASE_CONNECT_LOG", "[BaseConnect] enablePeerDeviceNotifyNormal reEnable failed");
            return;
        }
        LogTool.debug("BASE_CONNECT_LOG", "[BaseConnect] enablePeerDeviceNotifyNormal reEnable ok");
    }
}
