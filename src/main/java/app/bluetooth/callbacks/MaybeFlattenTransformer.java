/*
 * Shared transformer that flat-maps a Maybe's value through a ConversationBreakDelayFunction built
 * from that same Maybe, returning the resulting Maybe.
 */
package app.bluetooth.callbacks;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.internal.operators.maybe.MaybeFlatten;

public final class MaybeFlattenTransformer implements MaybeTransformer {
    public static final MaybeFlattenTransformer INSTANCE = new MaybeFlattenTransformer();

    @Override
    public final MaybeSource apply(Maybe maybe) {
        return new MaybeFlatten(maybe, new ConversationBreakDelayFunction(maybe));
    }
}
