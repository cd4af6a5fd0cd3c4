/*
 * When the time zone changes and getLarkToken returns a token, queues a PostTimeZoneJob in the
 * background with the zone named by the time-zone extra and the current instant. Without a token,
 * or for any other action, nothing happens.
 */
package com.fenmero.meadowlark2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.job.PostTimeZoneJob;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

public class TimeZoneChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (UserUtils.getLarkToken() != null && "android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction())) {
            LarkApplication.instance.jobManager.addJobInBackground(new PostTimeZoneJob(DateTimeZone.forID(intent.getStringExtra("time-zone")), new Instant()));
        }
    }
}
