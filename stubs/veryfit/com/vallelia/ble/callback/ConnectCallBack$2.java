/*
 * Stand-in for one of the VeryFit/IDO band SDK's notifier tasks, ConnectCallBack$2 (the SDK's
 * anonymous class, which its own files construct by this name; not in the checkout): tells every
 * connect listener that connecting failed.
 */
package com.vallelia.ble.callback;

public final class ConnectCallBack$2 implements Runnable {
    @Override
    public void run() {
        for (ConnectCallBack.ICallBack listener : CallbackManager.getInstance().getConnectCallBacks()) {
            listener.onConnectFailed();
        }
    }
}
