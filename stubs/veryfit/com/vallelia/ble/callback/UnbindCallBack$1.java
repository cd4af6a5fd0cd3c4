/*
 * Stand-in for one of the VeryFit/IDO band SDK's notifier tasks, UnbindCallBack$1 (the SDK's
 * anonymous class, which its own files construct by this name; not in the checkout): tells every
 * unbind listener that unbinding succeeded.
 */
package com.vallelia.ble.callback;

import java.util.ArrayList;

public final class UnbindCallBack$1 implements Runnable {
    @Override
    public void run() {
        CallbackManager manager = CallbackManager.getInstance();
        for (UnbindCallBack.ICallBack listener : new ArrayList<>(manager.unbindCallBacks)) {
            listener.onSuccess();
        }
    }
}
