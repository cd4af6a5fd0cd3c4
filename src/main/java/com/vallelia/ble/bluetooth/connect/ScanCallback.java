/*
 * Turns each legacy LE scan result into a ScanResultTask, run on the manager's executor, that
 * carries the device, RSSI and raw record.
 */
package com.vallelia.ble.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class ScanCallback implements BluetoothAdapter.LeScanCallback {
	public final ScanManager manager;

	public ScanCallback(ScanManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.manager.executor.execute(new ScanResultTask(this, scanRecord,
				device, rssi));
	}
}
