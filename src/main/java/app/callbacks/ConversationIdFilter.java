/*
 * Predicate that passes every Long except the one equal to conversationId; for id 7, the value 7L
 * is dropped and 8L passes.
 */
package app.callbacks;

import io.reactivex.functions.Predicate;

public final class ConversationIdFilter implements Predicate {
    public final int conversationId;
    @Override
    public final boolean test(Object o) {
        return ((Long) o).longValue() != conversationId;
    }

    public ConversationIdFilter(int conversationId) {
        this.conversationId = conversationId;
    }
}
