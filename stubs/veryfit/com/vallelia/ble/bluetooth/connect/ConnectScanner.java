/*
 * Stand-in for the VeryFit/IDO band SDK's com.vallelia.ble.bluetooth.connect.ConnectScanner (not in
 * the checkout): only its listener type is used.
 */
package com.vallelia.ble.bluetooth.connect;

public class ConnectScanner {

    public interface DirectConnectListener {
        /** True when a connect to the band with this address was started. */
        boolean tryConnectDirect(String address);
    }
}
