/*
 * Predicate that ignores the tested item and passes it only while the fragment's resumed flag is
 * true, reading the flag on each test.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;

import io.reactivex.functions.Predicate;

public final class ConversationUnreadPredicate implements Predicate {
    public final ConversationFragment fragment;
    @Override
    public final boolean test(Object obj) {
        return fragment.resumed;
    }

    public ConversationUnreadPredicate(ConversationFragment fragment) {
        this.fragment = fragment;
    }
}
