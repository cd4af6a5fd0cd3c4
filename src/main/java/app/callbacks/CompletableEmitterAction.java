package app.callbacks;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.completable.CompletableCreate;

public final class CompletableEmitterAction implements Action {
    /**
     * Requires the emitter to be the CompletableCreate implementation; any other emitter type
     * fails the cast.
     */
    @Override
    public final void run() {

        ((CompletableCreate.Emitter) this.emitter).a();

    }

    final CompletableEmitter emitter;

    public CompletableEmitterAction(CompletableEmitter e) {
        super();
        this.emitter = e;
    }



}
