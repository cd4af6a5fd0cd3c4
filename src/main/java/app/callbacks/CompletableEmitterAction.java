/*
 * Adapts a CompletableEmitter to an Action, so code that only runs Actions can signal completion
 * of the Completable that owns the emitter.
 */
package app.callbacks;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.completable.CompletableCreate;

public final class CompletableEmitterAction implements Action {
    /**
     * Completes the emitter.
     *
     */
    @Override
    public final void run() {

        this.emitter.onComplete();

    }

    final CompletableEmitter emitter;

    public CompletableEmitterAction(CompletableEmitter e) {
        super();
        this.emitter = e;
    }



}
