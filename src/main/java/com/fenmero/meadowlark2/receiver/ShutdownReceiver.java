/*
 * On a shutdown or quick-boot power-off broadcast, stores the current time in seconds as
 * last_shutdown_time in the app preferences. apply writes to disk asynchronously, and a null
 * intent or any other action is ignored.
 */
package com.fenmero.meadowlark2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction()) || "android.intent.action.QUICKBOOT_POWEROFF".equals(intent.getAction()))) {
            int now = SystemUtils.currentTimeSeconds();
            UserUtils.getAppPreferences().edit().putInt("last_shutdown_time", now).apply();
        }
    }
}
