/*
 * Completion action for the conversation node stream: once the stream finishes, it hides the
 * loading item in the fragment's adapter.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.functions.Action;

public final class ConversationStopAction implements Action {
    @Override
    public final void run() {

        this.fragment.adapter.setLoadingItemVisible(false);

    }

    final ConversationFragment fragment;

    public ConversationStopAction(ConversationFragment fragment) {
        this.fragment = fragment;
    }


}
