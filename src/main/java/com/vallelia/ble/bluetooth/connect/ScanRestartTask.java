/*
 * Runnable that tells its ScanManager to restart scanning.
 */
package com.vallelia.ble.bluetooth.connect;

public class ScanRestartTask implements Runnable {
	public final ScanManager manager;

	@Override
	public void run() {
		this.manager.restartScan();
	}

	public ScanRestartTask(ScanManager manager) {
		this.manager = manager;
	}
}
