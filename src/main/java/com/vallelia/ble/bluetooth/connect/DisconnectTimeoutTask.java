/*
 * Runs on the BLE dispatcher when a disconnect timeout fires: it logs the task id, then runs the
 * check's stored timeout action.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.logs.LogTool;

public class DisconnectTimeoutTask implements Runnable {

    private final DisconnectTimeoutCheck checkTask;

    public DisconnectTimeoutTask(DisconnectTimeoutCheck disconnectTimeoutCheck) {
        this.checkTask = disconnectTimeoutCheck;
    }

    public void run() {
        LogTool.error("BASE_CONNECT_LOG", "[TimeOutPresenter] disconnect task time out, task id = " + checkTask.presenter.disconnectTaskId);
        checkTask.task.run();
        // Cleared after the action, so DisconnectTimeoutCheck skips any further firing of this
        // timeout.
        checkTask.presenter.disconnectTaskId = -1;
    }
}
