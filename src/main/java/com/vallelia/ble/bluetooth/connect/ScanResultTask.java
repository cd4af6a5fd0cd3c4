/*
 * Classifies one LE scan result and reports new devices to ScanManager. It first walks the
 * advertising record's length-type fields, and the first field of type 2 or 6 decides whether the
 * record is recognized. Recognized records need at least two bytes of manufacturer data and one of
 * two known service UUIDs. Other records pass a case-insensitive name filter or, when enabled, a
 * third service UUID. Either way a device needs a name and an address not already in foundDevices
 * before it is stored and passed to onDeviceFound.
 */
package com.vallelia.ble.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.vallelia.ble.BLEManager;
import com.vallelia.ble.bluetooth.config.GattUuids;
import com.vallelia.ble.bluetooth.device.BLEDevice;

import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import app.util.StringHelpers;

public class ScanResultTask implements Runnable {
	public final ScanCallback scanner;
	public final byte[] scanRecord;
	public final BluetoothDevice device;
	public final int rssi;

	@Override
	public void run() {
		byte[] scanRecord = this.scanRecord;
		boolean isMatched = true;
		boolean isRecognized;

		// Walk the advertising data fields looking for the DFU service markers
		parse: {
			if (scanRecord != null) {
				int recordLength = scanRecord.length;
				int index = 0;
				while (index < recordLength) {
					byte length = scanRecord[index];
					// A zero or negative length byte ends the walk, leaving the record
					// unrecognized.
					if (length <= 0) {
						break;
					}
					index++;
					if (index >= recordLength) {
						break;
					}
					byte type = scanRecord[index];
					if (type == 6) {
						int position2 = index + 1;
						int dataLength = length - 1;
						Log.d("DFUServiceParser", "StartPosition: " + position2 + " Data length: " + dataLength);
						if (scanRecord.length == 0) {
							break;
						}
						int dataEnd = position2 + dataLength;
						// These bounds checks end parsing as unrecognized instead of reading
						// outside the record.
						if (dataEnd < 4) {
							break;
						}
						int adjustedOffset = dataEnd - 4;
						if (adjustedOffset > scanRecord.length || dataEnd - 3 >= scanRecord.length) {
							break;
						}
						dataEnd -= 3;
						// Joins the signed decimal text of the byte three from the field's end and
						// the byte four from its end; any mismatch makes the record unrecognized.
						String hex = Byte.toString(scanRecord[dataEnd]) + Byte.toString(scanRecord[adjustedOffset]);
						if (!hex.equals("2148")) {
							break;
						}
					} else {
						if (type != 2) {
							// Fields of other types are skipped by moving past their data to the
							// next length byte.
							index = StringHelpers.sumInts(length, -1, index, 1);
							continue;
						}
						int position1 = index + 1;
						int dataLength = length - 1;
						Log.d("DFUServiceParser", "StartPosition: " + position1 + " Data length: " + dataLength);
						// Joins the field's second and first data bytes as signed decimal text; a
						// short field or a mismatch ends parsing as unrecognized.
						if (scanRecord.length == 0 || dataLength < 2 || position1 + 1 >= scanRecord.length
								|| !(Byte.toString(scanRecord[position1 + 1]) + Byte.toString(scanRecord[position1])).equals("-289")) {
							break;
						}
					}
					// A matching type 2 or 6 field settles the result at once, so later fields are
					// never read.
					isRecognized = true;
					break parse;
				}
			}
			isRecognized = false;
		}

		if (isRecognized) {
			ScanManager manager = this.scanner.manager;
			Objects.requireNonNull(manager);
			byte[] manufacturerData = BLEManager.getManufacturerData(scanRecord);
			if (manufacturerData != null && manufacturerData.length >= 2) {
				BLEDevice bleDevice = new BLEDevice();
				bleDevice.length = 0;
				bleDevice.index = 0;
				bleDevice.status = 0;
				// Only 13-byte manufacturer data whose bytes 10 and 11 read 10 and 240 fills
				// index, status and length; otherwise they stay 0.
				if (manufacturerData.length == 13) {
					int byte10 = manufacturerData[10] & 0xFF;
					int byte11 = manufacturerData[11] & 0xFF;
					if (byte10 == 10 && byte11 == 240) {
						bleDevice.index = byte10;
						bleDevice.status = byte11;
						bleDevice.length = manufacturerData.length;
					}
				}
				String name = this.device.getName();
				// The name parsed from the record is the fallback; with neither name the result is
				// dropped.
				if (TextUtils.isEmpty((CharSequence) name)) {
					name = BLEManager.parseDeviceName(scanRecord);
					if (TextUtils.isEmpty((CharSequence) name)) {
						return;
					}
				}
				if (BLEManager.isSupportedDevice(scanRecord,
						new String[]{GattUuids.SERVICE_UUID_1.toString(), GattUuids.SERVICE_UUID_2.toString()})) {
					String address = this.device.getAddress();
					if (!manager.foundDevices.containsKey(address)) {
						bleDevice.deviceName = name;
						bleDevice.deviceAddress = address;
						bleDevice.rssi = this.rssi;
						// Little-endian id from the first two bytes: bytes 0x34 then 0x12 give
						// 0x1234, which is 4660.
						bleDevice.deviceId = manufacturerData[0] & 0xFF | (manufacturerData[1] & 0xFF) << 8;
						bleDevice.flag = true;
						manager.foundDevices.put(address, bleDevice);
						manager.onDeviceFound(bleDevice);
					}
				}
			}
		} else {
			ScanManager manager = this.scanner.manager;
			Objects.requireNonNull(manager);
			String name = this.device.getName();
			byte[] manufacturerData = BLEManager.getManufacturerData(scanRecord);
			// Here more than two bytes are needed, so exactly two bytes leave the id at 0.
			int deviceId = manufacturerData != null && manufacturerData.length > 2
					? manufacturerData[0] & 0xFF | (manufacturerData[1] & 0xFF) << 8
					: 0;
			if (TextUtils.isEmpty((CharSequence) name)) {
				name = BLEManager.parseDeviceName(scanRecord);
				if (TextUtils.isEmpty((CharSequence) name)) {
					return;
				}
			}
			if (!manager.uuidFilterEnabled) {
				// Match by name; an empty filter list accepts every device
				boolean isEmpty = manager.nameFilters.isEmpty();
				Iterator<String> iterator = manager.nameFilters.iterator();
				while (true) {
					if (!iterator.hasNext()) {
						// If no filter matched, the device passes only when the filter list is
						// empty.
						isMatched = isEmpty;
						break;
					}
					String filter = iterator.next();
					Locale locale = Locale.US;
					if (name.toUpperCase(locale).contains(filter.toUpperCase(locale))) {
						break;
					}
				}
			} else {
				isMatched = BLEManager.isSupportedDevice(scanRecord, new String[]{GattUuids.SERVICE_UUID_3.toString()});
			}
			if (isMatched) {
				String address = this.device.getAddress();
				// Addresses already in foundDevices are not reported again.
				if (!manager.foundDevices.containsKey(address)) {
					BLEDevice bleDevice = new BLEDevice();
					bleDevice.deviceName = name;
					bleDevice.deviceAddress = address;
					bleDevice.rssi = this.rssi;
					bleDevice.deviceId = deviceId;
					manager.foundDevices.put(address, bleDevice);
					manager.onDeviceFound(bleDevice);
				}
			}
		}
	}

	public ScanResultTask(ScanCallback scanner, byte[] scanRecord, BluetoothDevice device, int rssi) {
		this.scanner = scanner;
		this.scanRecord = scanRecord;
		this.device = device;
		this.rssi = rssi;
	}
}
