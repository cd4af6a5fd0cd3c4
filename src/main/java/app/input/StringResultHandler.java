/*
 * Emits the received value, cast to String, as an InputResult with the flag false, the same
 * behaviour as PlainTextResultHandler.
 */
package app.input;

import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class StringResultHandler implements Consumer {
  public final MaybeEmitter emitter;

  public StringResultHandler(MaybeEmitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    emitter.onSuccess(new InputResult((String)v, false));
  }
}
