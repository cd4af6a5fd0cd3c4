/*
 * Clears the delay to 0 and releases the connection, then calls reconnect with the same
 * targetDevice.
 */
package com.vallelia.ble.bluetooth.connect;

public class ResetAndRescanTask implements Runnable {
    private final DeviceConnection presenter;

    public ResetAndRescanTask(DeviceConnection deviceConnection) {
        this.presenter = deviceConnection;
    }

    public void run() {
        this.presenter.setDelayTime(0L);
        this.presenter.release();
        // targetDevice is read after release, so release must leave it set for the reconnect to
        // use.
        this.presenter.reconnect(this.presenter.targetDevice);
    }
}
