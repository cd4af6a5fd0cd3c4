/*
 * Stand-in for the VeryFit/IDO band SDK's connection-state listener
 * com.vallelia.ble.bluetooth.connect.listener.ConnectListener (not in the checkout): what
 * StraightConnectPresenter tells its listener.
 */
package com.vallelia.ble.bluetooth.connect.listener;

public interface ConnectListener {
    void onConnectStart();

    void onConnectSuccess();

    void onConnectCancel();

    void onAutoConnect(int autoConnectSource, int firstDelayTime);

    void onDisconnected();

    void onDiscoverServices();

    void onServicesReady();

    void onDisconnect(int disconnectSource, int delayTime);
}
