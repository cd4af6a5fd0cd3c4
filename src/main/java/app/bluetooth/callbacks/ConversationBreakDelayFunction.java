/*
 * Chooses, per node, how soon the stored Maybe should signal; the node is only inspected and is
 * never emitted by this function.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.model.Conversation;

import io.reactivex.Maybe;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.maybe.MaybeDelay;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class ConversationBreakDelayFunction implements Function<Conversation.Node, Maybe<Conversation.Node>> {

    public final Maybe<Conversation.Node> source;

    public ConversationBreakDelayFunction(Maybe<Conversation.Node> source) {
        this.source = source;
    }

    @Override
    public Maybe<Conversation.Node> apply(Conversation.Node node) {
        if (node.isConversationBreak()) {
            return source;
        } else {
            // Non-break nodes get a 500 ms pause on the computation scheduler, so the signal
            // arrives off the caller's thread; break nodes get the source unchanged.
            return new MaybeDelay<>(source, 500L, TimeUnit.MILLISECONDS, Schedulers.computation());
        }
    }
}
