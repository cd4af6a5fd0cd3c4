/*
 * Stand-in for the VeryFit/IDO band SDK's default connection-state listener
 * com.vallelia.ble.bluetooth.connect.listener.DefaultConnectListener (not in the checkout): ignores
 * every state.
 */
package com.vallelia.ble.bluetooth.connect.listener;

public class DefaultConnectListener implements ConnectListener {
    @Override
    public void onConnectStart() {
    }

    @Override
    public void onConnectSuccess() {
    }

    @Override
    public void onConnectCancel() {
    }

    @Override
    public void onAutoConnect(int autoConnectSource, int firstDelayTime) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onDiscoverServices() {
    }

    @Override
    public void onServicesReady() {
    }

    @Override
    public void onDisconnect(int disconnectSource, int delayTime) {
    }
}
