package app.rx;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.completable.CompletableCreate;

/**
 * Holds one emitter. run() casts it to CompletableCreate.Emitter, so any other emitter type fails
 * with ClassCastException.
 */
public final class CompleteAction implements Action {
    public final CompletableEmitter emitter;

    public CompleteAction(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override public void run() {
        ((CompletableCreate.Emitter) emitter).a();
    }
}
