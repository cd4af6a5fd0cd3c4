/*
 * Error consumer that records a failed Bluetooth transfer as the accessory's last status.
 */
package app.callbacks;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class BluetoothTransferErrorHandler implements Consumer<Throwable> {
    /**
     * Holds no state, so one shared instance can serve every subscriber.
     */
    public static final BluetoothTransferErrorHandler instance = new BluetoothTransferErrorHandler();

    @Override
    public final void accept(Throwable throwable) {
        // Uses the exception message when there is one and the fixed status key otherwise, so a
        // message-less error still stores a status.
        UserUtils.setAccessoryLastStatus(throwable.getMessage() != null ? throwable.getMessage() : "status.bluetooth.transfer.failed");
    }
}
