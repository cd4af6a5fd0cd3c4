/*
 * Turns an error into a success InputResult that carries the pairAccessory text and the exception
 * message, or "status.bluetooth.pair.failed" when the message is null, so subscribers receive a
 * value instead of an error.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class PairErrorHandler implements Consumer {
  public final Input.PairAccessory pairAccessory;
  public final MaybeEmitter emitter;

  public PairErrorHandler(Input.PairAccessory pairAccessory, MaybeEmitter emitter) {
    this.pairAccessory = pairAccessory;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    Throwable e = (Throwable) v;
    emitter.onSuccess(new InputResult(pairAccessory.getText(),
        e.getMessage() != null ? e.getMessage() : "status.bluetooth.pair.failed", true));
  }
}
