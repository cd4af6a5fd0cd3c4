/*
 * Stand-in for the VeryFit/IDO band SDK's com.vallelia.ble.bluetooth.connect.EnableNotifyFailedTask
 * (not in the checkout): the band's normal notifications could not be switched on, so the
 * connection is closed.
 */
package com.vallelia.ble.bluetooth.connect;

public class EnableNotifyFailedTask implements Runnable {
    private final DeviceConnection connection;

    public EnableNotifyFailedTask(DeviceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        DeviceConnection.closeConnection(connection);
    }
}
