/*
 * Handles the server's reply to an order submitted from the address-input screen. If the reply
 * string contains "error" at an index above zero, it is parsed as a SubmitOrderResponse and its
 * error is shown in a dialog. The progress bar then hides and the activity's submitting flag is
 * cleared. Any other reply, null included, closes the screen with RESULT_OK.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmero.meadowlark2.activity.AddressInputActivity;
import com.fenmero.meadowlark2.model.SubmitOrderResponse;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

public final class AddressInputResponseConsumer implements Consumer {
    @Override
    public final void accept(Object data) throws Exception {
        // Any emitted item that is not a String fails here with ClassCastException before any
        // check runs.
        String responseChunk = (String) data;

        if (responseChunk != null && responseChunk.indexOf("error") > 0) {
            ObjectMapper mapper = ServerInterface.getObjectMapper();
            SubmitOrderResponse remoteData = (SubmitOrderResponse) mapper.readValue(responseChunk, SubmitOrderResponse.class);
            ActivityUtils.showErrorDialog(activity, remoteData.getError(), null);
            activity.progressBar.setVisibility(View.GONE);
            activity.submitting = false;
        } else {
            Intent intent = new Intent().putExtra("result_text", "");

            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }

    final AddressInputActivity activity;

    public AddressInputResponseConsumer(AddressInputActivity activity) {
        super();
        this.activity = activity;
    }


}
