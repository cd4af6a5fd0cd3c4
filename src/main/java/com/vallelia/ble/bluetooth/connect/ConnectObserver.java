/*
 * Interface with no methods, so implementing it adds no behaviour.
 */
package com.vallelia.ble.bluetooth.connect;

public interface ConnectObserver {
}
