/*
 * Static helpers shared by the connection code. They provide a cached cache directory, the bond
 * flag and bound address from BondStore preferences, and the connection state from ConnectManager.
 * They also register a connect callback and cut strings to a byte length. The two state checks
 * trigger an alarm sync and report false.
 */
package com.vallelia.ble.bluetooth;

import android.os.Environment;
import android.text.TextUtils;

import com.vallelia.ble.BleApp;
import com.vallelia.ble.bluetooth.config.BondStore;
import com.vallelia.ble.bluetooth.connect.ConnectManager;
import com.vallelia.ble.bluetooth.connect.DeviceConnection;
import com.vallelia.ble.callback.CallbackManager;
import com.vallelia.ble.callback.ConnectCallBack$4;
import com.vallelia.ble.common.ByteUtils;
import com.vallelia.ble.custom.CustomConfig;
import com.vallelia.ble.alarm.AlarmSyncController;

import java.io.File;
import java.util.Objects;

import app.util.StringHelpers;

public class BleUtils {
	public static String cachePath;

	/**
	 * Built once and then reused. The path is the external storage root, a fixed SDK folder and
	 * the package name, each followed by a separator. BleApp.app must be set before the first
	 * call.
	 */
	public static String getCachePath() {
		if (TextUtils.isEmpty(cachePath)) {
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
			String separator = File.separator;
			StringHelpers.appendStringsTo(sb, separator, "IDO_BLE_SDK", separator);
			cachePath = sb.append(BleApp.app.getPackageName()).append(separator).toString();
		}
		return cachePath;
	}

	/**
	 * Returns false when the is_bind key was never stored.
	 */
	public static boolean isDeviceBound() {
		return BondStore.getInstance().preferences.getBoolean("is_bind", false);
	}

	/**
	 * Always returns false after starting an alarm sync.
	 */
	public static boolean checkLegacyState() {
		AlarmSyncController.getInstance().sync();
		return false;
	}

	public static boolean checkPendingState() {
		AlarmSyncController.getInstance().sync();
		return false;
	}

	/**
	 * Returns an empty string when no address has been stored.
	 */
	public static String getBindDeviceAddress() {
		return BondStore.getInstance().preferences.getString("bind_device_address", "");
	}

	public static boolean isDeviceConnected() {
		Objects.requireNonNull(CustomConfig.getInstance());
		DeviceConnection connection = ((ConnectManager) ConnectManager.getInstance()).currentConnect;
		// No current connection counts as disconnected.
		return connection == null ? false : connection.isConnected();
	}

	public static final void registerConnectCallback() {
		CallbackManager.getInstance()
				.runOnMainThread(new ConnectCallBack$4());
	}

	// Cuts the string so that its encoded form is at most maxBytes long
	public static String truncateToByteLength(int maxBytes, String input) {
		// A limit of zero or less disables truncation and returns the input as is.
		if (maxBytes <= 0) {
			return input;
		} else if (TextUtils.isEmpty(input)) {
			return "";
		} else {
			int actual = 0;
			String candidate = "";
			// Adds one char at a time and re-encodes the whole prefix, keeping the longest prefix
			// that fits. With limit 3 and prefixes encoding to 1, 2 and 4 bytes, the result is the
			// first two chars.
			while (actual < input.length()) {
				StringBuilder sb = StringHelpers.newBuilderWith(candidate);
				sb.append(input.substring(actual, actual + 1));
				candidate = sb.toString();
				byte[] bytes = ByteUtils.toUtf8BytesAlt(candidate);
				// A null encoding stops the loop and returns the prefix including the char just
				// added.
				if (bytes == null) {
					break;
				} else if (bytes.length > maxBytes) {
					candidate = candidate.substring(0, actual);
					break;
				} else {
					actual++;
				}
			}
			return candidate;
		}
	}
}
