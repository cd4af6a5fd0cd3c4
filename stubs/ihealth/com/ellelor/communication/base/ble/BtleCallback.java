/*
 * Stand-in for the iHealth SDK's BLE event listener com.ellelor.communication.base.ble.BtleCallback
 * (not in the checkout): the events that DiscoveryManager implements.
 */
package com.ellelor.communication.base.ble;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface BtleCallback {
    void onCharacteristicRead(byte[] characteristic, UUID uuidService, int status);

    void onConnectionStateChange(BluetoothDevice device, int connectionState, int newState);

    void onCharacteristicChanged(BluetoothDevice device, byte[] characteristic);

    void onServicesDiscovered(BluetoothDevice device, List<UUID> gattUUIDs, int status);

    void onServicesObtain();

    void onScanError(String device, long rssi);

    void onScanResult(BluetoothDevice device, int rssi, String advertisedData, Map<String, Object> advertised);
}
