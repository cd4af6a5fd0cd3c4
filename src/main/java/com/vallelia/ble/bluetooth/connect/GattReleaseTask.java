/*
 * Posts nothing of its own: when run, it hands the DeviceConnection to
 * DeviceConnection.closeConnection.
 */
package com.vallelia.ble.bluetooth.connect;

public class GattReleaseTask  implements Runnable {
    private final DeviceConnection presenter;

    public GattReleaseTask(DeviceConnection ndkAutoClosePresenter) {
        this.presenter = ndkAutoClosePresenter;
    }

    public void run() {
        DeviceConnection.closeConnection(presenter);
    }
}
