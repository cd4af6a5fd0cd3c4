/*
 * Stand-in for the VeryFit/IDO band SDK's timeout register com.vallelia.ble.common.TimeoutManager
 * (not in the checkout): schedule runs a callback once after a delay (through the checkout's
 * TimeoutTask) unless cancel comes first.
 */
package com.vallelia.ble.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class TimeoutManager {
    private static final Timer TIMER = new Timer("TimeoutManager", true);
    private static final Map<Integer, TimeoutTask> TASKS = new HashMap<>();

    public interface TimeoutCallback {
        void onTimeout();
    }

    /** One scheduled timeout; state 1 once it has fired. */
    public static class TimeoutEntry {
        public static int counter = 0;

        public final int id;
        public final TimeoutCallback callback;
        public int state = 0;

        TimeoutEntry(int id, TimeoutCallback callback) {
            this.id = id;
            this.callback = callback;
        }
    }

    /** Returns the id that cancel takes. */
    public static synchronized int schedule(TimeoutCallback callback, long delayMillis) {
        TimeoutEntry entry = new TimeoutEntry(++TimeoutEntry.counter, callback);
        TimeoutTask task = new TimeoutTask(entry);
        TASKS.put(entry.id, task);
        TIMER.schedule(task, delayMillis);
        return entry.id;
    }

    /** True when the timeout was still pending and will now not fire. */
    public static synchronized boolean cancel(int id) {
        TimeoutTask task = TASKS.remove(id);
        if (task == null || task.entry.state == 1) {
            return false;
        }
        task.cancel();
        return true;
    }

    /** Drops the timeouts that have fired. */
    public static synchronized void onTaskFired() {
        TASKS.values().removeIf(task -> task.entry.state == 1);
    }
}
