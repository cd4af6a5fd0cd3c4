package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.functions.Consumer;

/**
 * True shows the indicator; false hides it and then resets it.
 */
public final class ConversationLoadingConsumer implements Consumer {
    public final ConversationFragment fragment;
    @Override
    public final void accept(Object o) {
        Boolean loading = (Boolean) o;
        // A null value throws on unboxing.
        if (loading) {
            fragment.loadingIndicator.visibility.c(Boolean.TRUE);
        } else {
            fragment.loadingIndicator.visibility.c(Boolean.FALSE);
            fragment.loadingIndicator.reset();
        }
    }

    public ConversationLoadingConsumer(ConversationFragment fragment) {
        this.fragment = fragment;
    }
}
