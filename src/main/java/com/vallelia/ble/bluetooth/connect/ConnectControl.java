/*
 * Marker type with no methods; ConnectManager implements it and listeners hold it.
 */
package com.vallelia.ble.bluetooth.connect;

public interface ConnectControl {
}
