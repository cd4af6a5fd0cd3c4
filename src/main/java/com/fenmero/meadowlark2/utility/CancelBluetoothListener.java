package com.fenmero.meadowlark2.utility;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The cancel button of the "enable Bluetooth" dialog: the wait ends with the off status, and its
 * end unregisters the receiver (BluetoothUtils.waitForBluetooth).
 */
public final class CancelBluetoothListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public CancelBluetoothListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BluetoothUtils.bluetoothReceiver.emitter.onError(new Error("status.bluetooth.off"));
    }
}
