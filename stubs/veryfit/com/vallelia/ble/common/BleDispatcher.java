/*
 * Stand-in for the VeryFit/IDO band SDK's task runner com.vallelia.ble.common.BleDispatcher (not in
 * the checkout): runs the SDK's connection tasks one after another on its own thread, and gives
 * the SDK the application context (BleApp.app).
 */
package com.vallelia.ble.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.vallelia.ble.BleApp;

public class BleDispatcher {
    public static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("BleDispatcher");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Runs the task now when called on the dispatcher thread, else queues it there. */
    public static void execute(Runnable task) {
        if (handler.getLooper().isCurrentThread()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /** Queues the task on the dispatcher thread. */
    public static void post(Runnable task) {
        handler.post(task);
    }

    public static Context getContext() {
        return BleApp.app;
    }
}
