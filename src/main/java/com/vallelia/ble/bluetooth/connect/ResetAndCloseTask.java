/*
 * Clears the delay to 0, releases the connection, then reports it as disconnected, in that order.
 */
package com.vallelia.ble.bluetooth.connect;

public class ResetAndCloseTask implements Runnable {
    private final DeviceConnection presenter;

    public ResetAndCloseTask(DeviceConnection deviceConnection) {
        this.presenter = deviceConnection;
    }

    public void run() {
        this.presenter.setDelayTime(0L);
        this.presenter.release();
        this.presenter.onDisconnected();
    }
}
