/*
 * Runs on the BLE dispatcher when service discovery times out: it logs the task id, then runs the
 * check's stored timeout action.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.logs.LogTool;

public class DiscoverTimeoutTask implements Runnable {

    private final DiscoverTimeoutCheck checkTask;

    public DiscoverTimeoutTask(DiscoverTimeoutCheck discoverTimeoutCheck) {
        this.checkTask = discoverTimeoutCheck;
    }

    public void run() {
        LogTool.error("BASE_CONNECT_LOG", "[TimeOutPresenter] discover services task time out, task id = " + checkTask.presenter.discoverTaskId);
        checkTask.task.run();
        // Reset after the action, so the same DiscoverTimeoutCheck posts nothing if it fires
        // again.
        checkTask.presenter.discoverTaskId = -1;
    }
}
