package com.fenmero.meadowlark2.utility;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;

import io.reactivex.CompletableEmitter;

/**
 * The "enable Bluetooth" button: turns the adapter on. The wait completes when
 * BluetoothStateReceiver hears that it is on; an adapter that refuses fails it with the off status.
 */
public final class EnableBluetoothListener implements DialogInterface.OnClickListener {
    public final BluetoothAdapter adapter;
    public final CompletableEmitter emitter;

    public EnableBluetoothListener(BluetoothAdapter adapter, CompletableEmitter emitter) {
        this.adapter = adapter;
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!adapter.enable()) {
            emitter.onError(new Error("status.bluetooth.off"));
        }
    }
}
