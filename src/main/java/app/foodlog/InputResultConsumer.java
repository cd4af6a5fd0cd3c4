/*
 * Forwards a server input result to the menu as a topic selection, with its button text, server
 * input and the stored request id. Results for a cancelled or failed bluetooth pairing are dropped
 * without any call.
 */
package app.foodlog;

import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.view.UserDrivenMenu;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class InputResultConsumer implements Consumer<InputResult> {
    public final UserDrivenMenu menu;
    public final UserDrivenTopic topic;
    public final String requestId;

    public InputResultConsumer(UserDrivenMenu menu, UserDrivenTopic topic, String requestId){
        this.menu = menu;
        this.topic = topic;
        this.requestId = requestId;
    }

    @Override
    public void accept(InputResult inputResult) {
        // Only these two status strings are filtered out; any other server input, including other
        // bluetooth statuses, is forwarded.
        if (!inputResult.serverInput.equals("status.bluetooth.pair.cancelled")  && !inputResult.serverInput.equals("status.bluetooth.pair.failed")) {
            menu.onTopicSelected(topic, inputResult.buttonText, requestId, inputResult.serverInput);
            // The empty argument array means the message is logged as-is, with no format
            // arguments.
            Timber.d("Input result " + inputResult.serverInput, new Object[0]);
        }
    }
}
