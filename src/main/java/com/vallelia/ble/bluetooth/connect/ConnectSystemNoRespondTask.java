/*
 * Runs when the system gives no connect response: it logs an error, releases the DeviceConnection,
 * then cancels the connect attempt.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.logs.LogTool;

public class ConnectSystemNoRespondTask implements Runnable {
    private final DeviceConnection presenter;

    public ConnectSystemNoRespondTask(DeviceConnection deviceConnection) {
        this.presenter = deviceConnection;
    }

    public void run() {
        LogTool.error("BASE_CONNECT_LOG", "[BaseConnect] callConnectMethodSystemNoRespond()");
        presenter.release();
        // The cancel comes after release, so listeners hear of the cancel once the connection is
        // already released.
        presenter.cancelConnect();
    }
}
