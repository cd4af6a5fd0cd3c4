/*
 * Stand-in for one of the VeryFit/IDO band SDK's notifier tasks, SyncCallBack$1 (the SDK's
 * anonymous class, which its own files construct by this name; not in the checkout): tells every
 * health-sync listener that the sync started.
 */
package com.vallelia.ble.callback;

public final class SyncCallBack$1 implements Runnable {
    @Override
    public void run() {
        for (SyncCallBack.IHealthCallBack listener : CallbackManager.getInstance().getHealthCallBacks()) {
            listener.onStart();
        }
    }
}
