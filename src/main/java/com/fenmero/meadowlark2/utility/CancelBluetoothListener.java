package com.fenmero.meadowlark2.utility;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The cancel button of the "enable Bluetooth" dialog: only closes the dialog. The receiver stays
 * registered, so the wait still ends when the user turns Bluetooth on another way.
 */
public final class CancelBluetoothListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public CancelBluetoothListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
