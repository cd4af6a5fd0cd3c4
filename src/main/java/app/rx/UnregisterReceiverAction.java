/*
 * An RxJava Action that unregisters the BluetoothUtils static broadcast receiver from the held
 * activity, and does nothing when no receiver is set.
 */
package app.rx;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.fenmero.meadowlark2.utility.BluetoothUtils;

import io.reactivex.functions.Action;

public final class UnregisterReceiverAction implements Action {
    public final Activity activity;

    @Override
    public final void run() throws Exception {
        // The receiver is read from the static field when the action runs, not captured at
        // construction.
        final BroadcastReceiver receiver = BluetoothUtils.bluetoothReceiver;
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    public UnregisterReceiverAction(final Activity activity) {
        this.activity = activity;
    }
}
