/*
 * Runnable that tries again to turn on notifications for the health notify characteristic on the
 * given GATT. On failure it logs and posts a NotifyFailedTask for the owner through BleDispatcher;
 * on success it only logs.
 */
package com.vallelia.ble.bluetooth.connect;

import android.bluetooth.BluetoothGatt;

import com.vallelia.ble.BLEManager;
import com.vallelia.ble.bluetooth.config.GattUuids;
import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.logs.LogTool;

public class NotifyReenableTask implements Runnable {

    public final DeviceConnection owner;
    public final BluetoothGatt gatt;

    public NotifyReenableTask(DeviceConnection owner, BluetoothGatt gatt) {
        this.owner = owner;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        boolean result=BLEManager.enableCharacteristicNotification(gatt, GattUuids.HEALTH_NOTIFY_UUID, true);
        if(!result)
        {
            LogTool.error("BASE_CONNECT_LOG", "[BaseConnect] enablePeerDeviceNotifyHealth reEnable failed");
            // The failure handling is posted to the dispatcher, not run inside this task.
            BleDispatcher.post(new NotifyFailedTask(owner));
        }
        else {
            LogTool.d("BASE_CONNECT_LOG", "[BaseConnect] enablePeerDeviceNotifyHealth reEnable ok");
        }
    }
}
