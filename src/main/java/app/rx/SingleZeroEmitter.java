/*
 * Action that succeeds the stored Single emitter with 0, for use as a completion callback that
 * turns a finished Completable into a Single result.
 */
package app.rx;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.single.SingleCreate;

/**
 * Emits 0 as the success value.
 */
public final class SingleZeroEmitter implements io.reactivex.functions.Action {

    public final SingleEmitter emitter;

    public SingleZeroEmitter(final SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void run() {
        this.emitter.onSuccess(0);
    }
}
