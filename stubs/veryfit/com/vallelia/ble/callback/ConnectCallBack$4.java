/*
 * Stand-in for one of the VeryFit/IDO band SDK's notifier tasks, ConnectCallBack$4 (the SDK's
 * anonymous class, which its own files construct by this name; not in the checkout): tells every
 * connect listener that the link broke.
 */
package com.vallelia.ble.callback;

public final class ConnectCallBack$4 implements Runnable {
    @Override
    public void run() {
        for (ConnectCallBack.ICallBack listener : CallbackManager.getInstance().getConnectCallBacks()) {
            listener.onConnectBreak();
        }
    }
}
