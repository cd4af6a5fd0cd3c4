/*
 * Emits each received string as the text of a Maybe result with false. A Maybe takes only its
 * first success, so later strings have no effect.
 */
package app.input;

import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

public final class StringInputResultConsumer implements Consumer {
    public final MaybeEmitter emitter;

    public StringInputResultConsumer(MaybeEmitter maybeEmitter) {
        this.emitter = maybeEmitter;
    }

    @Override
    public final void accept(Object obj) {
        String text = (String) obj;
        emitter.onSuccess(new InputResult(text, false));
    }
}
