/*
 * Stand-in for one of the VeryFit/IDO band SDK's notifier tasks, SyncCallBack$7 (the SDK's
 * anonymous class, which its own files construct by this name; not in the checkout): tells every
 * activity-sync listener that the sync was stopped.
 */
package com.vallelia.ble.callback;

public final class SyncCallBack$7 implements Runnable {
    @Override
    public void run() {
        for (SyncCallBack.IActivityCallBack listener : CallbackManager.getInstance().getActivityCallBacks()) {
            listener.onStop();
        }
    }
}
