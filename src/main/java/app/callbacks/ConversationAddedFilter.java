/*
 * Stream filter that passes an Integer event only while the fragment is enabled and still
 * attached. The value itself is ignored.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.functions.Predicate;

public final class ConversationAddedFilter implements Predicate<Integer> {
    public final ConversationFragment fragment;

    public ConversationAddedFilter(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean test(Integer v) {
        return fragment.enabled && fragment.isAdded();
    }
}
