/*
 * Alarm coordinator created lazily by getInstance, which wires its listeners into the shared
 * CallbackManager lists. Construction registers a setting listener and an alarm callback.
 * resetDeviceInfoListener registers a device-info listener on demand. Each registration first
 * removes this instance's previous entry, so repeated calls leave one entry per list rather than
 * duplicates.
 */
package com.vallelia.ble.alarm;

import com.vallelia.ble.callback.CallbackManager;
import com.vallelia.ble.callback.GetDeviceInfoCallBack;
import com.vallelia.ble.callback.SettingCallBack;
import com.vallelia.ble.protocol.model.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmManager {
	public static AlarmManager instance;
	public DeviceInfoListener deviceInfoListener;
	/**
	 * Alarm list kept by this manager, starting empty.
	 */
	public List<Alarm> alarms = new ArrayList<Alarm>();
	public SettingListener settingListener;
	public AlarmCallback alarmCallback;

	public class DeviceInfoListener implements GetDeviceInfoCallBack.ICallBack {
	}

	public class SettingListener implements SettingCallBack.ICallBack {
	}

	public class AlarmCallback {
		public AlarmCallback(AlarmHelper helper) {
		}
	}

	public AlarmManager() {
		if (this.settingListener != null) {
			CallbackManager.getInstance().settingCallBacks.remove(this.settingListener);
		}
		if (this.alarmCallback != null) {
			CallbackManager.getInstance().objects.remove(this.alarmCallback);
		}
		this.settingListener = new AlarmManager.SettingListener();
		CallbackManager.getInstance().settingCallBacks.add(this.settingListener);
		this.alarmCallback = new AlarmManager.AlarmCallback(null);
		CallbackManager.getInstance().objects.add(this.alarmCallback);
	}

	public void resetDeviceInfoListener() {
		if (this.deviceInfoListener != null) {
			CallbackManager.getInstance().getDeviceInfoCallBacks.remove(this.deviceInfoListener);
		}
		this.deviceInfoListener = new AlarmManager.DeviceInfoListener();
		CallbackManager.getInstance().getDeviceInfoCallBacks.add(this.deviceInfoListener);
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards, so the
	 * constructor's registrations happen once.
	 */
	public static AlarmManager getInstance() {
		if (instance == null) {
			instance = new AlarmManager();
		}
		return instance;
	}
}
