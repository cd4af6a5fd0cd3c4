/*
 * Stand-in for one of the VeryFit/IDO band SDK's notifier tasks, ConnectCallBack$6 (the SDK's
 * anonymous class, which its own files construct by this name; not in the checkout): tells every
 * connect listener that connecting to the given band failed.
 */
package com.vallelia.ble.callback;

import com.vallelia.ble.bluetooth.device.BLEDevice;

public final class ConnectCallBack$6 implements Runnable {
    public final BLEDevice device;

    public ConnectCallBack$6(BLEDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        for (ConnectCallBack.ICallBack listener : CallbackManager.getInstance().getConnectCallBacks()) {
            listener.onConnectFailed();
        }
    }
}
