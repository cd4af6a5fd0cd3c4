/*
 * Lazily created singleton that records the current connection listener; ConnectStartTask sets
 * currentConnect.
 */
package com.vallelia.ble.bluetooth.connect;

public class ConnectManager implements ConnectControl {

    public static ConnectControl instance;

    public AbstractConnectListener currentConnect;

    public static ConnectControl getInstance() {
        if(instance == null)
            instance = new ConnectManager();
        return instance;
    }
}
