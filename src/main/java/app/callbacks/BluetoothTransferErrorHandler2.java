/*
 * Records a failed Bluetooth transfer as the accessory's last status, using the error's message or
 * a fixed status key when the message is null.
 */
package app.callbacks;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class BluetoothTransferErrorHandler2 implements Consumer<Throwable> {

    public static final BluetoothTransferErrorHandler2 INSTANCE = new BluetoothTransferErrorHandler2();

    @Override
    public final void accept(Throwable e) {
        UserUtils.setAccessoryLastStatus(e.getMessage() != null ? e.getMessage() : "status.bluetooth.transfer.failed");
    }
}
