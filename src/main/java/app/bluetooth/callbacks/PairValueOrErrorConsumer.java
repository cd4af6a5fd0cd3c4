/*
 * Turns a Pair into the Single's outcome. A non-null first value completes it with that value;
 * otherwise second is cast to Throwable and fails it.
 */
package app.bluetooth.callbacks;

import android.util.Pair;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class PairValueOrErrorConsumer implements Consumer {
    public final SingleEmitter emitter;

    public PairValueOrErrorConsumer(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override public final void accept(Object o) {
        Pair p = (Pair) o;
        if (p.first != null) {
            Timber.d("WE GOT A VALUE!");
            emitter.onSuccess(p.first);
        } else {
            Timber.d("WE GOT AN ERROR!");
            // second must be a Throwable here; a value of another type makes the cast throw
            // ClassCastException.
            emitter.onError((Throwable) p.second);
        }
    }
}
