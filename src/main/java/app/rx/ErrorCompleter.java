/*
 * Consumer that ends a Completable normally whatever it receives.
 */
package app.rx;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.completable.CompletableCreate;

/**
 * Completes the emitter whatever the outcome.
 */
public final class ErrorCompleter implements Consumer<Throwable> {

    public final CompletableEmitter emitter;

    public ErrorCompleter(final CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void accept(final Throwable throwable) {
        // The throwable is never read, so an error becomes a completion. As a doOnEvent callback
        // it also gets null on success and completes then too.
        this.emitter.onComplete();
    }
}
