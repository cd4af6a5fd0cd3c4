/*
 * Adapts a CompletableEmitter to an RxJava Action, so code that takes an Action callback can
 * finish a Completable built with Completable.create.
 */
package app.rx;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.completable.CompletableCreate;

/**
 * Holds one emitter; run() completes it.
 */
public final class CompleteAction implements Action {
    public final CompletableEmitter emitter;

    public CompleteAction(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override public void run() {
        emitter.onComplete();
    }
}
