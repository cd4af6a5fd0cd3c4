/*
 * Runnable that stops scanning through the manager held by its ScanController.
 */
package com.vallelia.ble.bluetooth.connect;

public class StopTask implements Runnable {
	public final ScanController owner;

	@Override
	public void run() {
		this.owner.manager.stopScan();
	}

	public StopTask(ScanController controller) {
		this.owner = controller;
	}
}
