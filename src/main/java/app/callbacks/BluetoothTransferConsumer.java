/*
 * Turns a transfer count into the accessory's last status key: a positive count records a
 * successful transfer, while zero or a negative count records success with no new data.
 */
package app.callbacks;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class BluetoothTransferConsumer implements Consumer {
    public static final BluetoothTransferConsumer INSTANCE = new BluetoothTransferConsumer();

    @Override
    public final void accept(Object obj) {
        Integer num = (Integer) obj;
        UserUtils.setAccessoryLastStatus(num > 0 ? "status.bluetooth.transfer.successful" : "status.bluetooth.transfer.successful.noNewData");
    }
}
