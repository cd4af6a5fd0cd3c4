/*
 * Clears the delay to 0 and releases the connection, then calls onDiscoverServices on the same
 * connection.
 */
package com.vallelia.ble.bluetooth.connect;

public class ResetAndRetryTask implements Runnable {
    private final DeviceConnection presenter;

    public ResetAndRetryTask(DeviceConnection deviceConnection) {
        this.presenter = deviceConnection;
    }

    public void run() {
        this.presenter.setDelayTime(0L);
        this.presenter.release();
        this.presenter.onDiscoverServices();
    }
}
