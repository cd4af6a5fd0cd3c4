/*
 * Second attempt at GATT service discovery, run after an earlier attempt failed; it does nothing
 * more when the call is accepted.
 */
package com.vallelia.ble.bluetooth.connect;

import android.bluetooth.BluetoothGatt;

import com.vallelia.ble.logs.LogTool;

public class DiscoverServicesRetryTask implements Runnable {
    private final BluetoothGatt gatt;
    private final DeviceConnection presenter;

    public DiscoverServicesRetryTask(DeviceConnection base, BluetoothGatt gatt2) {
        this.presenter = base;
        this.gatt = gatt2;
    }

    public void run() {
        // On another refusal, the discover timeout is stopped first, which sets its id to -1 so
        // DiscoverTimeoutCheck posts nothing, and then the connection is closed.
        if (!this.gatt.discoverServices()) {
            LogTool.error("BASE_CONNECT_LOG", "[BaseConnect:connectionStateChange()] discover services failed again");
            ((TimeOutPresenter) presenter.timeoutObserver).stopDiscoverTimeout();
            DeviceConnection.closeConnection(presenter);
        }
    }
}
