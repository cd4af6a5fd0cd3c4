/*
 * Timeout callback for service discovery that posts a DiscoverTimeoutTask to the BLE dispatcher,
 * but only while the presenter still holds a discover task id.
 */
package com.vallelia.ble.bluetooth.connect;

import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.common.TimeoutManager;

public class DiscoverTimeoutCheck implements TimeoutManager.TimeoutCallback {
    public final TimeOutPresenter presenter;
    public final Runnable task;

    public DiscoverTimeoutCheck(TimeOutPresenter presenter, Runnable task) {
        this.presenter = presenter;
        this.task = task;
    }

    @Override
    public void onTimeout() {
        // stopDiscoverTimeout sets this id to -1, so a timeout that fires after discovery was
        // stopped is dropped here.
        if (this.presenter.discoverTaskId >= 0) {
            BleDispatcher.post(new DiscoverTimeoutTask(this));
        }
    }
}
