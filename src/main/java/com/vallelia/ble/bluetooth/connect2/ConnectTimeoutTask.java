/*
 * Runs when an automatic connection's 60-second timer expires: it reports the period as
 * unsuccessful and clears the listener's stored timer id, marking that no timer is pending.
 */
package com.vallelia.ble.bluetooth.connect2;

import com.vallelia.ble.common.TimeoutManager.TimeoutCallback;
import com.vallelia.ble.report.Reporter;

public class ConnectTimeoutTask implements TimeoutCallback {

    public final AutoConnectListener autoConnect;

    public ConnectTimeoutTask(AutoConnectListener autoConnect) {
        this.autoConnect = autoConnect;
    }

    @Override
    public void onTimeout() {
        Reporter.reportPeriodConnect(false);
        autoConnect.timeoutTaskId = -1;
    }
}
