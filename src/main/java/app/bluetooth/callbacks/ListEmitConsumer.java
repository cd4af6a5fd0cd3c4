/*
 * Delivers a received list as the success value of a Single, unless the emitter is already
 * disposed.
 */
package app.bluetooth.callbacks;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.List;

public final class ListEmitConsumer implements Consumer {
    public final SingleEmitter emitter;

    @Override
    public final void accept(Object obj) {
        List list = (List) obj;
        // The disposed check keeps a late list from reaching a subscriber that has already gone.
        if (!emitter.isDisposed()) {
            emitter.onSuccess(list);
        }
    }

    public ListEmitConsumer(SingleEmitter singleEmitter) {
        this.emitter = singleEmitter;
    }
}
