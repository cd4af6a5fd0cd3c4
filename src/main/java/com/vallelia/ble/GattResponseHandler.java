/*
 * Handles GATT callbacks for the BLE link. Each finished characteristic write is reported to the
 * Protocol singleton. Each notified value is filtered and then passed to Reporter. Values that
 * start with one of three reboot-log byte pairs are only logged as hex and dropped. All other
 * values are forwarded, padded with zeros to 20 bytes when shorter.
 */
package com.vallelia.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.vallelia.ble.callback.BleGattCallback;
import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.common.ByteUtils;
import com.vallelia.ble.report.Reporter;
import com.vallelia.ble.firmware.log.FirmwareLogger;
import com.vallelia.ble.logs.LogTool;
import com.veryfit.multi.nativeprotocol.Protocol;

import java.util.Objects;

public final class GattResponseHandler implements BleGattCallback {
    @Override
    public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
        // Signals the native protocol that the last write finished, whatever the status value is.
        Protocol.getInstance().tranDataSendComplete();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        // Null or empty notifications are dropped without reaching Reporter.
        if (data != null && data.length != 0) {
            // The logger singleton is created here on first use.
            if (FirmwareLogger.instance == null) {
                FirmwareLogger.instance = new FirmwareLogger();
            }
            Objects.requireNonNull(FirmwareLogger.instance);
            // device reboot log responses: 0x21 0x06, 0x21 0x07 or 0xF2 0xF6
            boolean log = (data[0] == 33 && data[1] == 6) || (data[0] == 33 && data[1] == 7)
                    || (data[0] == -14 && data[1] == -10);
            if (log) {
                if (FirmwareLogger.instance == null) {
                    FirmwareLogger.instance = new FirmwareLogger();
                }
                Objects.requireNonNull(FirmwareLogger.instance);
                LogTool.d("DEVICE_REBOOT_LOG", "[handleDeviceRespond] value is " + ByteUtils.toHexString(data));
                return;
            }
            if (data.length < 20) {
                // short packets are zero-padded to 20 bytes
                byte[] tmp = new byte[20];
                Handler handler = BleDispatcher.handler;
                int count = data.length < 20 ? data.length : 20;
                // For a 5-byte packet, bytes 0 to 4 are copied and bytes 5 to 19 stay zero.
                for (int i = 0; i < count; i++) {
                    tmp[i] = data[i];
                }
                Reporter.receiveBleData(tmp);
            } else {
                // Packets of 20 bytes or more are forwarded unchanged, not cut to 20.
                Reporter.receiveBleData(data);
            }
        }
    }
}
