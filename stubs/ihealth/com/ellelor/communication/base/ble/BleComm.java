/*
 * Stand-in for the iHealth SDK's BLE transport type com.ellelor.communication.base.ble.BleComm
 * (not in the checkout). DiscoveryManager only passes it on.
 */
package com.ellelor.communication.base.ble;

public interface BleComm {
}
