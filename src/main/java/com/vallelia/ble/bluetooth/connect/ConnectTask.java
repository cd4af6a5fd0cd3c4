/*
 * Runnable that restarts a connection by resetting with no delay, releasing, then connecting
 * again, in that order.
 */
package com.vallelia.ble.bluetooth.connect;

public class ConnectTask implements Runnable {

    public final DeviceConnection owner;

    public ConnectTask(DeviceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reset(0L);
        owner.release();
        owner.connect();
    }
}
