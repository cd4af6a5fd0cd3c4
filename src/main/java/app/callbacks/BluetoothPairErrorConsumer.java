/*
 * Records an RxJava error as the accessory's last status through UserUtils. The class holds no
 * state, so the single static instance can be reused.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class BluetoothPairErrorConsumer implements Consumer {
    public static final BluetoothPairErrorConsumer instance = new BluetoothPairErrorConsumer();

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        int i = ConversationFragment.defaultValue;
        // A throwable with a null message stores the fixed key status.bluetooth.pair.failed
        // instead, so this path never stores null.
        UserUtils.setAccessoryLastStatus(th.getMessage() != null ? th.getMessage() : "status.bluetooth.pair.failed");
    }
}
