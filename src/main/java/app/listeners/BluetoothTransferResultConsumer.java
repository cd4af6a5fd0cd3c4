/*
 * Handles the result of a transfer screen. Result code 101 stores RESULT_OK on the adapter's
 * activity, with the group, the input text and a success status key. Any result except
 * RESULT_CANCELED closes that activity through onBackPressed.
 */
package app.listeners;

import android.app.Activity;

import app.util.StringHelpers;

import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.Input;

import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

public final class BluetoothTransferResultConsumer implements Consumer {
    public final UserDrivenConversationAdapter adapter;
    public final String group;
    public final Input input;

    public BluetoothTransferResultConsumer(
            UserDrivenConversationAdapter adapter,
            String group,
            Input input
    ) {
        this.adapter = adapter;
        this.group = group;
        this.input = input;
    }

    @Override public final void accept(Object o) {
        Result result = (Result) o;
        int code = result.resultCode();
        boolean canceled = code == Activity.RESULT_CANCELED;
        // Only 101 sets RESULT_OK with extras; other non-zero values still close the activity
        // below without setting a result.
        if (code == 101) {
            adapter.activity.setResult(Activity.RESULT_OK,
                    StringHelpers.newIntentWithExtra("group", group).putExtra("text", input.getText())
                            .putExtra("result_text", "status.bluetooth.transfer.successful"));
        }
        // Runs after setResult, so the result is in place before the activity goes back; for
        // example, code 101 does both, and RESULT_CANCELED (0) does neither.
        if (!canceled) {
            adapter.activity.onBackPressed();
        }
    }
}
