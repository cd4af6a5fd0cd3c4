/*
 * Keeps one BluetoothStateReceiver, created when this class is first initialized.
 */
package com.vallelia.ble.bluetooth;

import android.content.BroadcastReceiver;

public class ReceiverHolder {
	public static BroadcastReceiver stateReceiver = new BluetoothStateReceiver();
}
