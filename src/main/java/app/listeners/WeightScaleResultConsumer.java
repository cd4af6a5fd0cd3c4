/*
 * Writes an input result back to the adapter's activity as an Intent result. A WeightScale device
 * that answers start_pairing_convo is sent into the scale pairing group and closes the activity.
 * Every other result gets a text built from the template, a status key and RESULT_OK or
 * RESULT_CANCELED by outcome, and closes the activity only when it did not fail.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class WeightScaleResultConsumer implements Consumer {
    public final UserDrivenConversationAdapter adapter;
    public final String deviceType;
    public final String textTemplate;
    public final String group;

    public WeightScaleResultConsumer(
            UserDrivenConversationAdapter adapter,
            String deviceType,
            String textTemplate,
            String group
    ) {
        this.adapter = adapter;
        this.deviceType = deviceType;
        this.textTemplate = textTemplate;
        this.group = group;
    }

    @Override public final void accept(Object o) {
        InputResult result = (InputResult) o;
        // deviceType and serverInput must not be null, since equals is called on them.
        if (deviceType.equals("WeightScale") && result.serverInput.equals("start_pairing_convo")) {
            // This branch ignores the stored group and template and uses a fixed group and text
            // instead.
            adapter.activity.setResult(Activity.RESULT_OK,
                    new Intent().putExtra("group", "group_user_pair_scale").putExtra("text", "set up my weight scale"));
            adapter.activity.onBackPressed();
        } else {
            // Only these two transfer outcomes mark failure; a failure sets RESULT_CANCELED and
            // keeps the activity open.
            boolean failed = result.serverInput.equals("status.bluetooth.transfer.canceled")
                    || result.serverInput.equals("status.bluetooth.transfer.failed");
            // A manual measurement already carries its own text; otherwise the value fills the template
            String text = textTemplate != null && result.buttonText != null
                    ? result.serverInput.equals("status.bluetooth.transfer.successfulWithManualMeasurement")
                    ? result.buttonText : textTemplate.replace("[value]", result.buttonText) : "Synced data";
            // For example, template "My weight is [value]" with buttonText "72" gives "My weight
            // is 72"; a null template or null buttonText gives "Synced data".
            adapter.activity.setResult(failed ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    new Intent().putExtra("group", group).putExtra("text", text)
                            .putExtra("result_text", result.serverInput));
            Timber.d("Input result " + result.serverInput);
            if (!failed) {
                adapter.activity.onBackPressed();
            }
        }
    }
}
