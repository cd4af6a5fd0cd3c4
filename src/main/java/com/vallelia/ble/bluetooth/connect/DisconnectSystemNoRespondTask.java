/*
 * Runs when the system gives no response to a disconnect and releases the DeviceConnection after
 * logging an error.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.logs.LogTool;

public class DisconnectSystemNoRespondTask implements Runnable {
    private final DeviceConnection presenter;

    public DisconnectSystemNoRespondTask(DeviceConnection presenterHolder) {
        this.presenter = presenterHolder;
    }

    public void run() {
        LogTool.error("BASE_CONNECT_LOG", "[BaseConnect] callDisconnectMethodSystemNoRespond()");
        // Unlike the connect variant, no cancel is raised, so listeners get no extra notice.
        presenter.release();
    }
}
