/*
 * Runnable that makes the shared ScanConnector ConnectManager's current connection, then connects
 * it to the stored bound address.
 */
package com.vallelia.ble.bluetooth;

import com.vallelia.ble.bluetooth.connect.ConnectControl;
import com.vallelia.ble.bluetooth.connect.ConnectManager;
import com.vallelia.ble.bluetooth.connect.ScanConnector;

import java.util.Objects;

public final class ConnectBoundDeviceTask implements Runnable {
	@Override
	public void run() {
		ConnectControl control = ConnectManager.getInstance();
		String address = BleUtils.getBindDeviceAddress();
		ConnectManager manager = (ConnectManager) control;
		Objects.requireNonNull(manager);
		// The ScanConnector is built once with the first manager and reused by later runs.
		if (ScanConnector.instance == null) {
			ScanConnector.instance = new ScanConnector(manager);
		}
		(manager.currentConnect = ScanConnector.instance).connect(address, false);
	}
}
