/*
 * Action that detaches the keyboard listener's global-layout listener from the view tree observer
 * of the activity's root content view.
 */
package app.callbacks;

import android.app.Activity;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.utility.misc.KeyboardListener;

import io.reactivex.functions.Action;

public final class ConversationLayoutListenerRemover implements Action {

    @Override
    public final void run() {
        // Must run while the fragment is still attached, because the activity supplies the content
        // view whose observer holds the listener.
        Activity activity = fragment.getActivity();
        KeyboardListener listener = fragment.keyboardListener;
        activity.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(listener.layoutListener);
    }

    public ConversationLayoutListenerRemover(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    final ConversationFragment fragment;
}
