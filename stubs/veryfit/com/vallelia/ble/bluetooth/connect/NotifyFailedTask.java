/*
 * Stand-in for the VeryFit/IDO band SDK's com.vallelia.ble.bluetooth.connect.NotifyFailedTask (not
 * in the checkout): the band's health notifications could not be switched on, so the connection
 * is closed.
 */
package com.vallelia.ble.bluetooth.connect;

public class NotifyFailedTask implements Runnable {
    private final DeviceConnection connection;

    public NotifyFailedTask(DeviceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        DeviceConnection.closeConnection(connection);
    }
}
