package com.fenmero.meadowlark2.utility;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.reactivex.CompletableEmitter;

/**
 * Completes the emitter once the adapter reports that Bluetooth is on. Registered for
 * BluetoothAdapter.ACTION_STATE_CHANGED while the user is asked to turn Bluetooth on.
 */
public final class BluetoothStateReceiver extends BroadcastReceiver {
    public final BluetoothAdapter adapter;
    public final CompletableEmitter emitter;

    public BluetoothStateReceiver(BluetoothAdapter adapter, CompletableEmitter emitter) {
        this.adapter = adapter;
        this.emitter = emitter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, adapter.getState());
        if (state == BluetoothAdapter.STATE_ON) {
            emitter.onComplete();
        }
    }
}
