/*
 * Stand-in for the VeryFit/IDO band SDK's connect-by-address presenter
 * com.vallelia.ble.bluetooth.connect.ScanConnector (not in the checkout): connects to the bound
 * band's address when that band is the one the scan found last (DirectConnectCallback).
 */
package com.vallelia.ble.bluetooth.connect;

public class ScanConnector extends AbstractConnectListener {
    public static ScanConnector instance;
    public String targetMacAddress;

    public ScanConnector(ConnectManager manager) {
        super(manager);
    }

    @Override
    public void connect(String address, boolean autoConnect) {
        super.connect(address, autoConnect);
        targetMacAddress = address;
        new DirectConnectCallback(this).tryConnectDirect(address);
    }

    @Override
    public void onStateUpdate(String address, boolean enabled) {
        if (enabled) {
            connect(address, false);
        }
    }

    @Override
    public void onReady() {
    }
}
