package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.functions.Consumer;

/**
 * True lets the conversation controller emit its nodes; false holds them back and then posts any
 * pending path.
 */
public final class ConversationLoadingConsumer implements Consumer {
    public final ConversationFragment fragment;
    @Override
    public final void accept(Object o) {
        Boolean loading = (Boolean) o;
        // A null value throws on unboxing.
        if (loading) {
            fragment.conversationController.readySubject.onNext(Boolean.TRUE);
        } else {
            fragment.conversationController.readySubject.onNext(Boolean.FALSE);
            fragment.conversationController.postPathIfPending();
        }
    }

    public ConversationLoadingConsumer(ConversationFragment fragment) {
        this.fragment = fragment;
    }
}
