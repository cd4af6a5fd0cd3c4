/*
 * Runnable that makes the shared StraightConnectPresenter ConnectManager's current connection,
 * then hands it the chosen BLEDevice.
 */
package com.vallelia.ble.bluetooth;

import com.vallelia.ble.bluetooth.connect.ConnectControl;
import com.vallelia.ble.bluetooth.connect.ConnectManager;
import com.vallelia.ble.bluetooth.connect.StraightConnectPresenter;
import com.vallelia.ble.bluetooth.device.BLEDevice;

import java.util.Objects;

public final class ConnectDeviceTask implements Runnable {
	/**
	 * Device given at construction, passed unchanged to onDeviceChanged.
	 */
	public final BLEDevice device;

	@Override
	public void run() {
		ConnectControl control = ConnectManager.getInstance();
		BLEDevice target = this.device;
		ConnectManager manager = (ConnectManager) control;
		Objects.requireNonNull(manager);
		// The presenter is created once with the manager of the first run and reused afterwards.
		if (StraightConnectPresenter.instance == null) {
			StraightConnectPresenter.instance = new StraightConnectPresenter(manager);
		}
		(manager.currentConnect = StraightConnectPresenter.instance).onDeviceChanged(target);
	}

	public ConnectDeviceTask(BLEDevice device) {
		this.device = device;
	}
}
