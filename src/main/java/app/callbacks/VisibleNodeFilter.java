/*
 * Stateless RxJava filter that passes a conversation node only when it is not hidden, so the
 * shared instance can be reused. Any item that is not a node fails the cast.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.model.Conversation;

import io.reactivex.functions.Predicate;

public final class VisibleNodeFilter implements Predicate {
    public static final VisibleNodeFilter instance = new VisibleNodeFilter();

    @Override // io.reactivex.functions.Predicate
    public final boolean test(Object obj) {
        Conversation.Node node = (Conversation.Node) obj;
        int i = ConversationFragment.defaultValue;
        return !node.isHidden();
    }
}
