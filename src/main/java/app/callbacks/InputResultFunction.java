/*
 * Turns a conversation input result into a Completable. A cancelled Bluetooth pairing yields an
 * empty Completable. Any other result records the user input where it applies and resets both text
 * fields to their filters. It then sends or animates the result's button text when there is one
 * and disposes of the node once that action completes.
 */
package app.callbacks;

import android.text.InputFilter;
import android.view.View;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.completable.CompletableDefer;
import io.reactivex.internal.operators.completable.CompletableEmpty;

public final class InputResultFunction implements Function {

    public final ConversationFragment fragment;
    public final Conversation.Node node;
    public final InputFilter[] primaryFilters;
    public final InputFilter[] secondaryFilters;
    public final View view;

    public InputResultFunction(ConversationFragment conversationFragment, Conversation.Node node,
                               InputFilter[] primaryFilters, InputFilter[] secondaryFilters,
                               View view) {
        this.fragment = conversationFragment;
        this.node = node;
        this.primaryFilters = primaryFilters;
        this.secondaryFilters = secondaryFilters;
        this.view = view;
    }

    @Override
    public final Object apply(Object inputResultObj) {
        InputResult inputResult = (InputResult)inputResultObj;
        String serverInput      = inputResult.serverInput;
        // On cancel only choiceInProgress is cleared; the field cleanup and the node dispose
        // action below are skipped.
        if (serverInput != null && serverInput.equals("status.bluetooth.pair.cancelled")) {
            fragment.choiceInProgress = false;
            return CompletableEmpty.INSTANCE;
        } else {
            if (UserUtils.hasFullAccess()) fragment.setMenuButtonVisible(true);
            GeneralUtils.startTimeTracking();
            Input input = node.getInput();
            // Button inputs are recorded only when the server input starts with "status": a button
            // giving "status.x" is recorded, one giving "yes" is not.
            if (!(input instanceof Input.Button) || (serverInput != null && serverInput.startsWith("status"))) {
                fragment.conversationController.setUserInput(inputResult.serverInput);
            }
            // cleanup input
            fragment.textInput.setText("");
            fragment.textInput.setSuffix("");
            // Filters go back to the arrays given at construction, undoing any node-specific
            // filters.
            fragment.textInput.setFilters(primaryFilters);
            fragment.textInputSecondary.setText("");
            fragment.textInputSecondary.setSuffix("");
            fragment.textInputSecondary.setFilters(secondaryFilters);
            Completable actionComplete;
            String buttonToShow = inputResult.buttonText;
            if (buttonToShow != null) {
                Completable buttonPress;
                // Animation needs both a view and the animate flag; otherwise the send is deferred
                // until subscription.
                if (view != null && inputResult.animate) {
                    ConversationNodeSubscribe subscribe = new ConversationNodeSubscribe(fragment, view, buttonToShow);
                    buttonPress = new CompletableCreate(subscribe);
                } else {
                    ConversationSendCallable sendButton = new ConversationSendCallable(fragment, buttonToShow);
                    buttonPress = new CompletableDefer(sendButton);
                }
                actionComplete = buttonPress;
            } else {
                actionComplete = CompletableEmpty.INSTANCE;
            }
            // The dispose action runs after the button action completes, at once when there is no
            // button text.
            return actionComplete.doOnComplete(new ConversationDisposeAction(fragment, node));
        }
    }

}
