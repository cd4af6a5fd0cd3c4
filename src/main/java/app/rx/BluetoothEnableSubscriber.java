/*
 * Completes once Bluetooth is on, asking the user to turn it on if needed. If Bluetooth is already
 * enabled it completes at once, and with no adapter it fails. Otherwise it registers a state
 * receiver and shows a dialog, and both the receiver and the enable button's listener get the
 * emitter that ends the Completable.
 */
package app.rx;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.BluetoothStateReceiver;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.EnableBluetoothListener;
import com.fenmero.meadowlark2.utility.CancelBluetoothListener;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.internal.operators.completable.CompletableCreate;

public final class BluetoothEnableSubscriber implements CompletableOnSubscribe {

    public final Activity activity;

    public BluetoothEnableSubscriber(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) {
        if (BluetoothUtils.isBluetoothEnabled()) {
            emitter.onComplete();
        } else {
            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter == null) {
                // A device without an adapter cannot turn Bluetooth on, so this fails instead of
                // showing the dialog.
                emitter.onError(new Error("status.bluetooth.off"));
            } else {
                // The receiver is kept in a static field of BluetoothUtils and is registered
                // before the dialog appears, so a state change started from the dialog reaches it.
                BluetoothUtils.bluetoothReceiver = new BluetoothStateReceiver(bluetoothAdapter, emitter);
                activity.registerReceiver(BluetoothUtils.bluetoothReceiver,
                        new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

                final AlertDialog alertDialog =
                        new AlertDialog.Builder(activity).create();
                // Back presses and outside taps do not close the dialog; only its two buttons act.
                alertDialog.setCancelable(false);

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        activity.getString(R.string.enable_bluetooth),
                        new EnableBluetoothListener(bluetoothAdapter, emitter));

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        activity.getString(R.string.cancel),
                        new CancelBluetoothListener(activity));
                alertDialog.setTitle(activity.getString(R.string.permission_turn_on_bluetooth));
                alertDialog.show();
            }
        }
    }
}
