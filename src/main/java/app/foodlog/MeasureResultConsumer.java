/*
 * Receives the outcome of a measurement input and, unless its server input reports the measurement
 * as canceled or failed, tells the menu the topic was selected, passing the result's button text
 * and server input; the server input is logged either way.
 */
package app.foodlog;

import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.view.UserDrivenMenu;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Handles the result of taking a measurement
 */

public final class MeasureResultConsumer implements Consumer<InputResult> {

    public final UserDrivenMenu menu;
    public final UserDrivenTopic theTopic;
    public final String group;

    public MeasureResultConsumer(UserDrivenMenu menu, UserDrivenTopic topic, String group) {
        this.menu = menu;
        theTopic = topic;
        this.group = group;
    }

    @Override
    public void accept(InputResult result) throws Exception {
        // Exactly these two status strings count as failure; any other value, including an
        // unfamiliar status, is forwarded.
        boolean failed = result.serverInput.equals("status.bluetooth.measure.canceled") || result.serverInput.equals("status.bluetooth.measure.failed");
        if (!failed) {
            menu.onTopicSelected(theTopic, result.buttonText, group, result.serverInput);
        }
        Timber.d("Input result " + result.serverInput, new Object[0]);
    }
}
