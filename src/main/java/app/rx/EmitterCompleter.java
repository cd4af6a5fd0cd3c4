/*
 * Completes a CompletableEmitter when run, so a Completable created around that emitter finishes
 * when the action it is attached to fires.
 */
package app.rx;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.completable.CompletableCreate;

public final class EmitterCompleter implements Action {
    public final CompletableEmitter emitter;

    public EmitterCompleter(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override public void run() {
        // Nothing is signalled once the emitter is disposed.
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }
}
