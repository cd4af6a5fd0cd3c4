/*
 * Forwards any throwable it receives to the stored CompletableEmitter as its error, so a
 * Consumer-style error callback can end a Completable built with create.
 */
package app.rx;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.completable.CompletableCreate;

public final class CompletableErrorHandler implements Consumer<Throwable> {

    public final CompletableEmitter emitter;

    public CompletableErrorHandler(final CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void accept(final Throwable throwable) {
        this.emitter.onError(throwable);
    }
}
