/*
 * Runs on the BLE dispatcher when a connect timeout fires: it logs the task id, then runs the
 * check's stored timeout action.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.logs.LogTool;

public class ConnectTimeoutTask implements Runnable {

    private final ConnectTimeoutCheck checkTask;

    public ConnectTimeoutTask(ConnectTimeoutCheck connectTimeoutCheck) {
        this.checkTask = connectTimeoutCheck;
    }

    public void run() {
        LogTool.error("BASE_CONNECT_LOG", "[TimeOutPresenter] connect task time out, task id = " + checkTask.presenter.connectTaskId);
        checkTask.task.run();
        // Reset to -1 only after the action runs, so a later onTimeout of the same check posts
        // nothing.
        checkTask.presenter.connectTaskId = -1;
    }
}
