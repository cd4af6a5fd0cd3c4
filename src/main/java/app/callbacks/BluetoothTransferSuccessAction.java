/*
 * Completion action for a Bluetooth transfer that records the "successful" status key as the
 * accessory's last status. A single shared INSTANCE suffices because the class holds no state.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Action;

public final class BluetoothTransferSuccessAction implements Action {
   public static final BluetoothTransferSuccessAction INSTANCE = new BluetoothTransferSuccessAction();

   @Override
   public void run() {
      int value = ConversationFragment.defaultValue;
      UserUtils.setAccessoryLastStatus("status.bluetooth.transfer.successful");
   }
}
