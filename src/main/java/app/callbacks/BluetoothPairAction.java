/*
 * A stateless Rx action, shared through one INSTANCE, that records a successful Bluetooth pairing
 * as the accessory's last status string when it runs.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Action;

public final class BluetoothPairAction implements Action {
    public static final BluetoothPairAction INSTANCE = new BluetoothPairAction();

    @Override
    public final void run() {
        int i = ConversationFragment.defaultValue;
        UserUtils.setAccessoryLastStatus("status.bluetooth.pair.successful");
    }
}
