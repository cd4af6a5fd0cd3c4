/*
 * Handles the outcome of a Bluetooth data transfer for a menu topic. A weight scale asking to
 * start pairing is handed to the menu's weight-scale topic; any other result becomes a selection
 * with text built from the topic's final-text template, unless the transfer was canceled or
 * failed, and its server input is logged.
 */
package app.foodlog;

import android.app.Activity;

import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.view.UserDrivenMenu;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Handles the result of sync-ing a measurement
 */

public final class SyncResultConsumer implements Consumer<InputResult> {

    public final UserDrivenMenu menu;
    public final String subType;
    public final Activity activity;
    public final UserDrivenTopic theTopic;
    public final String finalText;
    public final String group;

    public SyncResultConsumer(UserDrivenMenu menu, String subType, Activity activity, UserDrivenTopic topic, String finalText, String group) {
        this.menu = menu;
        this.subType = subType;
        this.activity = activity;
        theTopic = topic;
        this.finalText = finalText;
        this.group = group;
    }

    @Override
    public void accept(InputResult result) throws Exception {
        // The subType check comes first, so only weight scales reroute on "start_pairing_convo".
        if (subType.equals("WeightScale") && result.serverInput.equals("start_pairing_convo")) {
            menu.sendWeightScaleTopic(theTopic);
        } else {
            boolean failed = result.serverInput.equals("status.bluetooth.transfer.canceled") || result.serverInput.equals("status.bluetooth.transfer.failed");
            String text;
            // Example: template "Weight: [value]" and button text "70 kg" give "Weight: 70 kg"; a
            // manual measurement uses the button text alone, and a missing template or button text
            // falls back to "Synced data".
            if (finalText == null || result.buttonText == null) {
                text = "Synced data";
            } else if (result.serverInput.equals("status.bluetooth.transfer.successfulWithManualMeasurement")) {
                text = result.buttonText;
            } else {
                text = finalText.replace("[value]", result.buttonText);
            }
            if (!failed) {
                menu.onTopicSelected(theTopic, text, group, result.serverInput);
            }
            Timber.d("Input result " + result.serverInput, new Object[0]);
        }
    }
}
