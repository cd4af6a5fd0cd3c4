/*
 * Ignores the emitted value and pushes true into the fragment's resumedSubject, so each emission
 * it receives becomes one resumed signal.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.functions.Consumer;

public final class ConversationLoadConsumer implements Consumer {
    @Override
    public final void accept(Object time) {
        fragment.resumedSubject.onNext(true);
    }

    final ConversationFragment fragment;

    public ConversationLoadConsumer(ConversationFragment fragment) {
        this.fragment = fragment;
    }
}
