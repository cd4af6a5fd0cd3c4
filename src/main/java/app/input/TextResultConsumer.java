/*
 * Wraps a response string in an InputResult through the two-argument constructor, passing false as
 * the flag, and emits it as the Maybe's success value.
 */
package app.input;

import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class TextResultConsumer implements Consumer<String> {

  public final MaybeEmitter<InputResult> emitter;

  public TextResultConsumer(final MaybeEmitter<InputResult> emitter) {
    this.emitter = emitter;
  }

  @Override
  public final void accept(String response) {
    final InputResult result = new InputResult(response, false);
    emitter.onSuccess(result);
  }
}
