/*
 * Stand-in for one of the VeryFit/IDO band SDK's notifier tasks, SyncCallBack$13 (the SDK's
 * anonymous class, which its own files construct by this name; not in the checkout): tells every
 * config-sync listener that the sync failed.
 */
package com.vallelia.ble.callback;

public final class SyncCallBack$13 implements Runnable {
    @Override
    public void run() {
        for (SyncCallBack.IConfigCallBack listener : CallbackManager.getInstance().getConfigCallBacks()) {
            listener.onFailed();
        }
    }
}
