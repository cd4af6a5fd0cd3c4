/*
 * Error handler for a repeating connect loop. It sorts the error into a timeout or an unexpected
 * error and may move the controller's shared state to timeout_state or bluetooth_off_state,
 * publishing that state. It then clears searching and calls continuouslyTryToConnect again with
 * the same activity and tag, so the loop goes on after any error, a missing paired device
 * included.
 */
package app.bluetooth.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.controller.BTDeviceController;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeoutException;

import timber.log.Timber;

public final class ContinuousConnectErrorConsumer implements Consumer {
    public final BTDeviceController controller;
    public final String tag;
    public final Activity activity;

    public ContinuousConnectErrorConsumer(BTDeviceController controller, String tag, Activity activity) {
        this.controller = controller;
        this.tag = tag;
        this.activity = activity;
    }

    /**
     * Every error ends in a fresh connection attempt, with searching reset just before it.
     */
    @Override public final void accept(Object o) {
        Throwable e = (Throwable) o;
        if (e instanceof TimeoutException) {
            Timber.Tree tree = Timber.asTree();
            tree.d("continuouslyTryConnecting timed out. This is expected, will try to connect again.");
            // Blood glucose monitors report a timeout state after repeated timeouts
            if (++controller.pairingAttempts >= 2 && "BgMonitor".equals(tag)) {
                Observer observer = controller.stateChanges;
                // Comparing first means stateChanges sees only real transitions.
                if (!controller.state.equals("timeout_state")) {
                    controller.state = "timeout_state";
                    observer.onNext("timeout_state");
                }
                tree.d("continuouslyTryConnecting. Updated to timeout state.");
            }
        } else {
            Timber.Tree tree = Timber.asTree();
            tree.d("continuouslyTryConnecting hit an unexpected error. Will try to connect again.");
            tree.d(e);
        }
        // Checked for every error, timeouts included, by exact match on the message text.
        if ("status.bluetooth.transfer.failed.noPairedDevice".equals(e.getMessage())) {
            Timber.d("no longer continuously trying to connect, no paired device");
            Observer observer = controller.stateChanges;
            if (!controller.state.equals("bluetooth_off_state")) {
                controller.state = "bluetooth_off_state";
                observer.onNext("bluetooth_off_state");
            }
        }
        controller.searching = false;
        controller.continuouslyTryToConnect(activity, tag);
    }
}
