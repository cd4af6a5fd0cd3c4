/*
 * Gson type token for List<Alarm>; the constructor ignores its controller argument.
 */
package com.vallelia.ble.alarm;

import com.google.gson.reflect.TypeToken;
import com.vallelia.ble.protocol.model.Alarm;

import java.util.List;

public class AlarmListToken extends TypeToken<List<Alarm>> {
	public AlarmListToken(AlarmSyncController controller) {
	}
}
