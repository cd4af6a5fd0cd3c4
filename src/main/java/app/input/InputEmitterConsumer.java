/*
 * Bridges an RxJava string callback into a Maybe: each accepted string completes the held emitter
 * with an InputResult whose flag is false.
 */
package app.input;

import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class InputEmitterConsumer implements Consumer<String> {
    public final MaybeEmitter<InputResult> emitter;

    @Override public final void accept(String input) {
        emitter.onSuccess(new InputResult(input, false));
    }

    public InputEmitterConsumer(MaybeEmitter<InputResult> emitter) {
        this.emitter = emitter;
    }
}
