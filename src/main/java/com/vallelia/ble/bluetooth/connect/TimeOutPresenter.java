/*
 * Holds the timeout task ids for connect, discover and disconnect; -1 means none is armed. The
 * matching TimeoutCheck classes read these ids, and the TimeoutTask classes reset them.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.common.TimeoutManager;
import com.vallelia.ble.logs.LogTool;

public class TimeOutPresenter implements ConnectObserver {
    public int connectTaskId = -1;
    public int discoverTaskId = -1;
    public int disconnectTaskId = -1;

    public void stopDiscoverTimeout() {
        // Stopping twice is harmless: the second call sees -1 and does nothing.
        if (this.discoverTaskId >= 0) {
            LogTool.debug("BASE_CONNECT_LOG", "[TimeOutPresenter] stop discover services timeout task , task id = " + this.discoverTaskId);
            TimeoutManager.cancel(this.discoverTaskId);
            this.discoverTaskId = -1;
        }
    }
}
