/*
 * Receives broadcasts, but onReceive has an empty body, so nothing happens on delivery.
 */
package com.fenmero.meadowlark2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateChooserReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
