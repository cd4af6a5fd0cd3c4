/*
 * Runnable that makes the shared ScanConnector the manager's current connection, then passes it
 * the bound device address with enabled set to true.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.bluetooth.BleUtils;

public class ConnectStartTask implements Runnable {
    public final ConnectManager manager;

    public ConnectStartTask(ConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ConnectManager manager = this.manager;
        String address = BleUtils.getBindDeviceAddress();
        // A later run reuses the existing instance, which keeps the manager it was built with.
        if (ScanConnector.instance == null) {
            ScanConnector.instance = new ScanConnector(manager);
        }
        AbstractConnectListener scanConnector = ScanConnector.instance;
        manager.currentConnect = scanConnector;
        scanConnector.onStateUpdate(address,true);
    }
}
