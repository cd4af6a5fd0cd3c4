/*
 * Runnable that disconnects ConnectManager's current connection, doing nothing when no connection
 * is set.
 */
package com.vallelia.ble.bluetooth;

import com.vallelia.ble.bluetooth.connect.AbstractConnectListener;
import com.vallelia.ble.bluetooth.connect.ConnectManager;

public final class DisconnectTask implements Runnable {
	@Override
	public void run() {
		AbstractConnectListener connectPresenter = ((ConnectManager) ConnectManager.getInstance()).currentConnect;
		if (connectPresenter != null) {
			connectPresenter.disconnect();
		}
	}
}
