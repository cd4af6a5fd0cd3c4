/*
 * Action that, when run, creates a KeyboardListener for the fragment's activity and stores it on
 * the fragment, with a KeyboardStateListener bound to the same fragment as its callback.
 */
package app.callbacks;

import androidx.fragment.app.FragmentActivity;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.misc.KeyboardListener;

import io.reactivex.functions.Action;

public final class ConversationKeyboardAction implements Action {
    public final ConversationFragment fragment;
    @Override
    public final void run() {
        FragmentActivity activity = fragment.getActivity();
        KeyboardStateListener callback = new KeyboardStateListener(fragment);
        // Assigning replaces any listener the fragment already held, so running the action twice
        // leaves only the second one stored.
        fragment.keyboardListener = new KeyboardListener(activity, callback);
    }

    public ConversationKeyboardAction(ConversationFragment fragment) {
        this.fragment = fragment;
    }
}
