/*
 * Runs a TimeoutManager.TimeoutEntry's callback once when the timer fires. run checks the entry's
 * state, marks it 1 before calling onTimeout so a second run returns early, and then notifies
 * TimeoutManager.onTaskFired.
 */
package com.vallelia.ble.common;

import android.util.Log;

import java.util.TimerTask;

import app.util.StringHelpers;

public class TimeoutTask extends TimerTask {

    public final com.vallelia.ble.common.TimeoutManager.TimeoutEntry entry;

    public TimeoutTask(com.vallelia.ble.common.TimeoutManager.TimeoutEntry entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        Log.d("TimeOutTaskManager", StringHelpers.newBuilderWith("task is fire, id = ").append(entry.id).toString());
        int state = entry.state;
        int k = com.vallelia.ble.common.TimeoutManager.TimeoutEntry.counter;
        // state 1 marks an already fired task
        if (state == 1) {
            return;
        }
        // The state is set before the callback runs, so the entry counts as fired even if
        // onTimeout throws, though onTaskFired would then be skipped.
        entry.state = 1;
        TimeoutManager.TimeoutCallback callback = entry.callback;
        if (callback != null) {
            callback.onTimeout();
        }

        TimeoutManager.onTaskFired();

    }
}
