/*
 * Action that resets the conversation input area after a choice. It hides the input background,
 * shows the menu button only for users with full access, and clears the choice-in-progress flag.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Action;

public final class ConversationInputResetAction implements Action {
    public final ConversationFragment fragment;

    public ConversationInputResetAction(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.inputBackground.setVisibility(View.GONE);
        if(UserUtils.hasFullAccess()) {
            fragment.setMenuButtonVisible(true);
        }
        fragment.choiceInProgress = false;
    }
}
