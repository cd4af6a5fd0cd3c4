/*
 * Resolves a Single from a Pair of result and error, and does nothing once the emitter is
 * disposed.
 */
package app.bluetooth.callbacks;

import android.util.Pair;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.single.SingleCreate;

public final class EmitPairConsumer implements Consumer {
    public final SingleEmitter emitter;

    @Override
    public final void accept(Object obj) {
        Pair pair = (Pair) obj;
        if (!emitter.isDisposed()) {
            // A non-null second element carries the error; otherwise the first is the result.
            Object error = pair.second;
            if (error == null) {
                // A null first element with a null second becomes onSuccess(null), which RxJava
                // turns into a NullPointerException error.
                emitter.onSuccess(pair.first);
            } else {
                // The second element must be a Throwable; any other non-null value fails here with
                // a ClassCastException.
                emitter.onError((Throwable) error);
            }
        }
    }

    public EmitPairConsumer(SingleEmitter singleEmitter) {
        this.emitter = singleEmitter;
    }
}
