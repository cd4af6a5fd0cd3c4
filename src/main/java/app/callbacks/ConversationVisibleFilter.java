/*
 * Stream filter that passes events only while the fragment's enabled flag is set. Unlike
 * ConversationAddedFilter, it does not check whether the fragment is attached.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.functions.Predicate;

public final class ConversationVisibleFilter implements Predicate<Integer> {
    public final ConversationFragment fragment;

    public ConversationVisibleFilter(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean test(Integer integer) {
        return this.fragment.enabled;
    }
}
