/*
 * Reacts to Bluetooth adapter state broadcasts. When the adapter turns off, the current
 * ConnectManager connection is disconnected if it reports connected. When it turns on, a
 * ConnectStartTask is posted to BleDispatcher only if the adapter is enabled, a device is bound
 * and its stored address is non-empty. Otherwise the first failed check is logged.
 */
package com.vallelia.ble.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vallelia.ble.bluetooth.connect.ConnectManager;
import com.vallelia.ble.bluetooth.connect.ConnectStartTask;
import com.vallelia.ble.bluetooth.connect.DeviceConnection;
import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.logs.LogTool;

import java.util.Objects;

public final class BluetoothStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts with no action are ignored.
		boolean isEmpty = TextUtils.isEmpty((CharSequence) action);
		if (isEmpty) {
			return;
		}

		if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
			// A missing extra counts as off.
			int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.STATE_OFF);
			// Only the off and on states act; the turning-on and turning-off states fall through
			// with no effect.
			if (state == BluetoothAdapter.STATE_OFF) {
				LogTool.d("BASE_CONNECT_LOG", "bluetooth switch is turn off");
				ConnectManager connectManager = (ConnectManager) ConnectManager.getInstance();
				DeviceConnection connection = connectManager.currentConnect;
				if (connection != null && connection.isConnected()) {
					connectManager.currentConnect.disconnect();
				}
			} else {
				if (state == BluetoothAdapter.STATE_ON) {
					LogTool.d("BASE_CONNECT_LOG", "bluetooth switch is turn on");
					ConnectManager connectManager = (ConnectManager) ConnectManager.getInstance();
					Objects.requireNonNull(connectManager);
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					boolean isEnable = adapter.isEnabled();
					// Checks run in the order enabled, bound, address; the first one that fails
					// picks the note logged below.
					String note = null;
					if (!isEnable) {
						note = "[onPhoneBlueToothSwitchOpen()] phone bluetooth switch is closed.";
					} else {
						boolean isBound = BleUtils.isDeviceBound();
						if (!isBound) {
							note =
									"[onPhoneBlueToothSwitchOpen()] failed, is not bind!";
						} else {
							String oldest = BleUtils.getBindDeviceAddress();
							if (TextUtils.isEmpty((CharSequence) oldest)) {
								note =
										"[onPhoneBlueToothSwitchOpen()] failed, mac address is empty";
							} else {
								// Returning here skips the failure log.
								BleDispatcher.post(new ConnectStartTask(connectManager));
								return;
							}
						}
					}
					LogTool.log("ConnectStateHelper", note);
				}
			}
		}
	}
}
