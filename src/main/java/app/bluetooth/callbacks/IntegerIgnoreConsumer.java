/*
 * Shared consumer that discards every value it receives, for subscriptions where only the side
 * effect matters.
 */
package app.bluetooth.callbacks;

import io.reactivex.functions.Consumer;

public final class IntegerIgnoreConsumer implements Consumer {
    public static final IntegerIgnoreConsumer INSTANCE = new IntegerIgnoreConsumer();

    @Override
    public final void accept(Object obj) {
    }
}
