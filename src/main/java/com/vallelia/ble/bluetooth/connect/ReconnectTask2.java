/*
 * Runnable that asks the presenter behind a ReconnectTask's listener to reconnect. It logs and
 * skips this when the static ReconnectTask instance is null or when the given task has been
 * stopped.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.logs.LogTool;

public class ReconnectTask2 implements Runnable {

    public final ReconnectTask task;

    public ReconnectTask2(ReconnectTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (ReconnectTask.instance == null) {
            LogTool.error("BASE_CONNECT_LOG", "[ReconnectTask] mTask = null");
            return;
        }
        if (task.stopped) {
            LogTool.error("BASE_CONNECT_LOG", "[ReconnectTask] isStopTask = true");
            return;
        }
        LogTool.d("BASE_CONNECT_LOG", "[ReconnectTask] to try");
        ((PresenterHolder) task.listener).presenter.reconnect();
    }

}
