/*
 * Reconnect state in a static instance: an attempt counter, a stop flag and a main-thread Handler.
 * stopTask resets these, drops pending handler work and clears the instance.
 */
package com.vallelia.ble.bluetooth.connect;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.logs.LogTool;

public class ReconnectTask {
	public ReconnectListener listener;
	public static ReconnectTask instance;
	public int attempts = 0;
	public boolean stopped = false;
	public Handler handler = new Handler(Looper.getMainLooper());

	public interface ReconnectListener {
	}

	public static void stopTask() {
		if (ReconnectTask.instance != null) {
			LogTool.d("BASE_CONNECT_LOG", "[ReconnectTask] stopTask()");
			ReconnectTask.instance.stopped = true;
			ReconnectTask.instance.attempts = 0;
			// A null token removes every pending callback and message on this handler.
			ReconnectTask.instance.handler.removeCallbacksAndMessages(null);
			ReconnectTask.instance = null;
		}
	}
}
