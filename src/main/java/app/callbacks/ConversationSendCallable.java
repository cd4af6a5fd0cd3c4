/*
 * Callable run when the user sends text. It appends the text to the conversation adapter as a type
 * 1 node, then returns whatever the fragment's options-out animation produces.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.model.Conversation;

import java.util.concurrent.Callable;

public final class ConversationSendCallable implements Callable {

    public final ConversationFragment fragment;
    public final String text;

    public ConversationSendCallable(ConversationFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final Object call() {
        fragment.adapter.addNode(new Conversation.Node(1, text), true);
        // Index -1 is passed as the selected option, so no option is treated as chosen; the
        // returned object is the call's result.
        return fragment.animateOptionsOut(-1, true, false);
    }
}
