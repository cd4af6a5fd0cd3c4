/*
 * Timeout callback for a disconnect attempt that posts a DisconnectTimeoutTask to the BLE
 * dispatcher, but only while the presenter still holds a disconnect task id.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.common.TimeoutManager;

public class DisconnectTimeoutCheck implements TimeoutManager.TimeoutCallback {
    public final TimeOutPresenter presenter;
    public final Runnable task;

    public DisconnectTimeoutCheck(TimeOutPresenter presenter, Runnable task) {
        this.presenter = presenter;
        this.task = task;
    }

    @Override
    public void onTimeout() {
        // A negative id means the disconnect timeout was never set or has already run, so a late
        // firing is ignored.
        if (this.presenter.disconnectTaskId >= 0) {
            BleDispatcher.post(new DisconnectTimeoutTask(this));
        }
    }
}
