/*
 * Finishes a Bluetooth pairing step of a user-driven conversation. A cancelled status leaves the
 * activity untouched. Any other status sets the activity result with an intent built from the
 * group request code, the button text and the raw status, and then logs the status. Only a status
 * that is neither cancelled nor failed also leaves the screen through onBackPressed.
 */
package app.listeners;

import android.app.Activity;

import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.functions.Consumer;

import java.util.Objects;

import app.util.StringHelpers;
import timber.log.Timber;

public final class PairResultConsumer implements Consumer<InputResult> {
    public final UserDrivenConversationAdapter adapter;
    public final String requestCode;

    public PairResultConsumer(UserDrivenConversationAdapter adapter, String requestCode) {
        this.adapter = adapter;
        this.requestCode = requestCode;
    }

    @Override
    public final void accept(InputResult input) {
        Objects.requireNonNull(adapter);
        boolean equals = true;

        if (!input.serverInput.equals("status.bluetooth.pair.cancelled")) {
            equals = input.serverInput.equals("status.bluetooth.pair.failed");
            adapter.activity.setResult(equals ? Activity.RESULT_CANCELED : Activity.RESULT_OK, StringHelpers.newIntentWithExtra("group", requestCode).putExtra("text", input.buttonText).putExtra("result_text", input.serverInput));

            // The result is RESULT_CANCELED only for a failed status and RESULT_OK otherwise. The
            // intent carries the group, the button text and the raw status.
            equals = input.serverInput.equals("status.bluetooth.pair.cancelled") || input.serverInput.equals("status.bluetooth.pair.failed") || false;
            adapter.activity.setResult(equals ? Activity.RESULT_CANCELED : Activity.RESULT_OK, StringHelpers.newIntentWithExtra("group", requestCode).putExtra("text", input.buttonText).putExtra("result_text", input.serverInput));

            Timber.d("Input result " + input.serverInput, new Object[0]);
            // Example: pair.failed sets RESULT_CANCELED and keeps the screen open, while any other
            // status, such as a success, sets RESULT_OK and goes back.
            if (!equals) {
                adapter.activity.onBackPressed();
            }
        }

    }
}
