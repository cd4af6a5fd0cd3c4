/*
 * Static helpers for a BLE device link: disconnect and unbind requests, GATT notification setup,
 * parsing of advertisement scan records, a repeating bind timer, and connect-failure reports.
 * Disconnects are queued on BleDispatcher as DisconnectTask, and unbind outcomes reach listeners
 * through CallbackManager on the main thread. The scan-record parsers walk length-prefixed AD
 * structures, each made of a length byte, a type byte and length-1 data bytes. Failure reports
 * append the first failing Bluetooth, permission or location check to the cause text.
 */
package com.vallelia.ble;

import app.analytics.EventParams;
import app.util.StringHelpers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.vallelia.ble.bluetooth.BleUtils;
import com.vallelia.ble.bluetooth.DisconnectTask;
import com.vallelia.ble.bluetooth.config.BondStore;
import com.vallelia.ble.bluetooth.config.GattUuids;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.CallbackManager;
import com.vallelia.ble.callback.UnbindCallBack$1;
import com.vallelia.ble.callback.UnbindCallBack$2;
import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.event.stat.one.StatEventReporter;
import com.vallelia.ble.logs.LogTool;
import com.vallelia.ble.report.BindManager;
import com.vallelia.ble.report.Reporter;
import com.veryfit.multi.nativeprotocol.ProtocolResult;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.UUID;

public final class BLEManager {
    /**
     * Only queues the task, so the disconnection happens later on the dispatcher and not during
     * this call.
     */
    public static void disconnect() {
        LogTool.d("BLEManage", "to disConnect by BLEManager");
        BleDispatcher.execute(new DisconnectTask());
    }

    /**
     * Takes one of two paths. When no device is connected, it unbinds locally: it reports success,
     * disconnects, clears the stored bind flag and address, notifies listeners and resets the mode
     * to 0. When a device is connected, it sends a system event, and this method handles only a
     * failed result.
     */
    public static void unbind() {
        LogTool.d("IDO_CMD", "[BIND_UNBIND] start to unbind...");
        if (!BleUtils.isDeviceConnected()) {
            LogTool.d("IDO_CMD", "[BIND_UNBIND] not in connected state, use 'forceUnbind' ...");
            LogTool.d("IDO_CMD", "[BIND_UNBIND] start to forceUnbind...");
            EventParams params = new EventParams();
            params.addValue("log_type", "unbind");
            params.addValue("protocol_status", "成功");
            Reporter.addCommonFields(params);
            StatEventReporter.report(params);
            BleDispatcher.execute(new DisconnectTask());
            // Each preference edit is committed synchronously, so both values are stored before
            // the unbind callback is posted.
            BondStore.getInstance().preferences.edit().putBoolean("is_bind", false).commit();
            BondStore.getInstance().preferences.edit().putString("bind_device_address", "").commit();
            CallbackManager.getInstance().runOnMainThread(new UnbindCallBack$1());
            Reporter.setMode(0);
            LogTool.d("IDO_CMD", "[BIND_UNBIND] force unbind ok!");
            return;
        }
        // The return code is mapped through ProtocolResult. A SUCCESS result leads to no further
        // action in this method.
        int systemEvent = Reporter.setSystemEvent(9216, 201, 0, 0);
        if (ProtocolResult.SUCCESS != ProtocolResult.fromCode(systemEvent)) {
            LogTool.d("IDO_CMD", "[BIND_UNBIND] unbind failed! so check error. error =" + systemEvent);
            String cause = "error:" + systemEvent;
            EventParams buildPairedEntries = StringHelpers.buildPairedEntries("log_type", "unbind", "protocol_status", "失败");
            buildPairedEntries.addValue("protocol_cause", cause);
            Reporter.addCommonFields(buildPairedEntries);
            StatEventReporter.report(buildPairedEntries);
            CallbackManager.getInstance().runOnMainThread(new UnbindCallBack$2());
        }
    }

    /**
     * Looks the characteristic up under GattUuids.SERVICE_UUID and turns local notifications on or
     * off. It then writes the client configuration descriptor. Returns false when the
     * characteristic or the descriptor is missing.
     */
    public static boolean enableCharacteristicNotification(BluetoothGatt bluetoothGatt, UUID uuid, boolean enable) {
        BluetoothGattCharacteristic findCharacteristic = findCharacteristic(bluetoothGatt, GattUuids.SERVICE_UUID, uuid);

        if (findCharacteristic != null && (findCharacteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            boolean characteristicNotification = bluetoothGatt.setCharacteristicNotification(findCharacteristic, enable);
            StringBuilder sb = new StringBuilder();
            sb.append("uuid:");
            sb.append(uuid);
            sb.append(",enable:");
            sb.append(enable);
            sb.append(",setCharacteristicNotification:");
            sb.append(characteristicNotification);
            if (uuid.equals(findCharacteristic.getUuid())) {
                BluetoothGattDescriptor descriptor = findCharacteristic.getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR);
                if (descriptor != null) {
                    descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    // The Android call only starts an asynchronous write, so true means the write
                    // was started, not that it has finished.
                    return bluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
        return false;
    }

    /**
     * Null-tolerant lookup: a null gatt or an absent service gives null instead of an exception.
     */
    public static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt bluetoothGatt, UUID serviceUuid, UUID characteristicUuid) {
        if (bluetoothGatt == null) {
            return null;
        }
        final BluetoothGattService service = bluetoothGatt.getService(serviceUuid);

        if (service == null) {
            return null;
        }
        return service.getCharacteristic(characteristicUuid);
    }

    /**
     * Steps through the AD structures, moving offset forward by length + 1 each time. It stops at
     * a zero length byte or at the end of the record. Returns the first field of type 8 or 9,
     * decoded as UTF-8. For example, {5, 9, 'A', 'B', 'C', 'D'} yields "ABCD", read from offset 2
     * with length 4.
     */
    public static String parseDeviceName(byte[] scanRecord) {
        int fieldLength;
        for (int offset = 0; offset < scanRecord.length && (fieldLength = scanRecord[offset]) != 0; offset += fieldLength + 1) {
            // A negative length comes from a byte above 127 being sign-extended. That, or a field
            // running past the end of the array, ends parsing with null.
            if (fieldLength < 0 || fieldLength >= scanRecord.length - offset) {
                return null;
            }
            byte fieldType = scanRecord[offset + 1];
            // AD types 0x08/0x09: shortened or complete local name
            if (fieldType != 9 && fieldType != 8) {
            } else {
                try {
                    return new String(scanRecord, offset + 2, fieldLength - 1, "UTF-8");
                } catch (UnsupportedEncodingException | IndexOutOfBoundsException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns a copy of the data bytes of the first type 0xFF field, without its length and type
     * bytes. The type reads as -1 because Java bytes are signed. A zero length byte before any
     * match gives null. For example, {3, -1, 0x12, 0x34} gives {0x12, 0x34}.
     */
    public static byte[] getManufacturerData(byte[] scanRecord) {
        // Staging area of 62 bytes. A matching field with more data than that makes the method
        // return null.
        byte[] buffer = new byte[62];
        int offset = 0;
        while (offset < scanRecord.length) {
            final int fieldLength = scanRecord[offset];
            if (fieldLength != 0) {
                if (fieldLength < 0 || fieldLength >= scanRecord.length - offset) {
                    return null;
                }
                final int typeIndex = offset + 1;
                // AD type 0xFF: manufacturer specific data
                if (scanRecord[typeIndex] == -1) {
                    if (fieldLength - 1 > buffer.length) {
                        return null;
                    }
                    int copied = 0;
                    int source = typeIndex + 1;
                    while (copied < fieldLength - 1) {
                        buffer[copied] = scanRecord[source];
                        copied++;
                        source++;
                    }
                    byte[] result = new byte[fieldLength - 1];
                    int target = 0;
                    int index = 0;
                    while (target < fieldLength - 1) {
                        result[target] = buffer[index];
                        target++;
                        index++;
                    }
                    return result;
                }
                offset += fieldLength + 1;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Starts only when there is no timer task or its timer is null; otherwise it just logs that
     * binding is under way. On start it clears isBinding and registers the bind callback, then
     * runs the task at once and every 5000 ms after that.
     */
    public static void startBindTimer() {
        final BindManager.BindTimerTask bindTimerTask = BindManager.bindTimerTask;

        if ((bindTimerTask == null || bindTimerTask.timer == null)) {
            BindManager.isBinding = false;
            CallbackManager callbackManager = CallbackManager.getInstance();
            final BindCallBack.ICallBack bindCallBack = BindManager.bindCallback;
            callbackManager.bindCallBacks.add(bindCallBack);
            final Timer timer = new Timer();
            BindManager.bindTimerTask = new BindManager.BindTimerTask(timer);
            timer.schedule(BindManager.bindTimerTask, 0L, 5000L);
            return;
        }
        LogTool.d("IDO_CMD", "[BIND_UNBIND] (BindTimerTask ing) ...");
    }

    /**
     * The cause is the builder made from str with getBluetoothStatus() appended, so it carries at
     * most one status label, the first failing check.
     */
    public static void reportAutoConnectFailure(String str) {
        StringBuilder cause = StringHelpers.newBuilderWith(str);
        cause.append(getBluetoothStatus());
        EventParams buildPairedEntries = StringHelpers.buildPairedEntries("log_type", "connect_type_auto", "connect_status", "[失败]");
        buildPairedEntries.addValue("connect_failed_cause", cause.toString());
        StatEventReporter.report(buildPairedEntries);
    }

    /**
     * Compares str, ignoring case, with characters 4 to 7 of each entry, which is the 16-bit part
     * of a full UUID string. For example, "0000abcd-..." matches "abcd". Any entry shorter than 8
     * characters throws StringIndexOutOfBoundsException.
     */
    public static boolean containsUuid16(String[] uuids, String str) {
        for (String uuid : uuids) {
            if (str.equalsIgnoreCase(uuid.substring(4, 8))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Little-endian: the byte at offset is the low byte and the next one is the high byte. Masking
     * with 255 stops sign extension. For example, {0x34, 0x12} gives 0x1234.
     */
    public static int readUint16LE(byte[] data, int offset) {
        return ((data[offset + 1] & 255) << 8) | ((data[offset] & 255) << 0);
    }

    /**
     * Returns true only when a Flags field marks the device discoverable and some advertised
     * service UUID matches an entry in uuids. A zero length byte or an overrunning field stops
     * parsing, and the result is then based on the fields read so far.
     */
    public static boolean isSupportedDevice(byte[] scanRecord, String[] uuids) {
        if (scanRecord != null) {
            boolean discoverable = false;
            boolean uuidMatched = false;
            int offset = 0;
            while (offset < scanRecord.length) {
                final int fieldLength = scanRecord[offset];
                if (fieldLength == 0) {
                    return discoverable && uuidMatched;
                }
                final int typeIndex = offset + 1;
                // The field's last byte sits at typeIndex + fieldLength - 1, so it must lie inside
                // the array.
                if (fieldLength < 0 || fieldLength > scanRecord.length - typeIndex) {
                    return discoverable && uuidMatched;
                }
                final int fieldType = scanRecord[typeIndex];
                switch (fieldType) {
                    case 2:
                    case 3:
                        // 16-bit service UUIDs
                        for (int i = typeIndex + 1; i < typeIndex + fieldLength - 1; i += 2) {
                            // Once a match is found, || skips the remaining checks. %04x gives
                            // four lowercase, zero-padded hex digits; for example, bytes 0x0d 0x18
                            // become "180d".
                            uuidMatched = uuidMatched || containsUuid16(uuids, String.format("%04x", readUint16LE(scanRecord, i)));
                        }
                        break;
                    case 4:
                    case 5:
                        // 32-bit service UUIDs, compared by their low 16 bits
                        for (int i = typeIndex + 1; i < typeIndex + fieldLength - 1; i += 4) {
                            uuidMatched = uuidMatched || containsUuid16(uuids, String.format("%04x", readUint16LE(scanRecord, i)));
                        }
                        break;
                    case 6:
                    case 7:
                        // 128-bit service UUIDs, compared by their 16-bit part
                        for (int i = typeIndex + 1; i + 16 <= typeIndex + fieldLength; i += 16) {
                            // A 128-bit UUID is stored little-endian, so bytes 12 and 13 of each
                            // 16-byte entry hold its 16-bit part.
                            uuidMatched = uuidMatched || containsUuid16(uuids, String.format("%04x", readUint16LE(scanRecord, i + 12)));
                        }
                        break;
                }
                // AD type 0x01: flags, discoverable if limited or general discovery bit is set
                if (fieldType == 1 && fieldLength > 1) {
                    // A later Flags field overwrites the result of an earlier one.
                    discoverable = (scanRecord[typeIndex + 1] & 3) > 0;
                }
                // The next structure starts right after this one's fieldLength bytes, which
                // include the type byte.
                offset = typeIndex + fieldLength;
            }
            return discoverable && uuidMatched;
        }
        return false;
    }

    /**
     * Checks run in this order, and only the first failure is reported.
     */
    public static String getBluetoothStatus() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return "[蓝牙开关:关]";
        }
        if (!(ContextCompat.checkSelfPermission(BleApp.app, "android.permission.BLUETOOTH_ADMIN") == PackageManager.PERMISSION_GRANTED)) {
            return "[蓝牙权限:无]";
        }
        // Location is judged by the "gps" provider only, and a null manager counts as switched
        // off.
        final LocationManager locationManager = (LocationManager) BleApp.app.getSystemService("location");
        if (!(locationManager != null && locationManager.isProviderEnabled("gps"))) {
            return "[定位开关:关]";
        }
        if (!(ContextCompat.checkSelfPermission(BleApp.app, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
            return "[定位权限:无]";
        }
        // An empty string means all four checks passed.
        return "";
    }

    /**
     * Same as reportAutoConnectFailure, except that log_type is connect_type_user.
     */
    public static void reportUserConnectFailure(String str) {
        StringBuilder cause = StringHelpers.newBuilderWith(str);
        cause.append(getBluetoothStatus());
        EventParams buildPairedEntries = StringHelpers.buildPairedEntries("log_type", "connect_type_user", "connect_status", "[失败]");
        buildPairedEntries.addValue("connect_failed_cause", cause.toString());
        StatEventReporter.report(buildPairedEntries);
    }
}
