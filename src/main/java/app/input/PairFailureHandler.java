/*
 * Converts a failure into an ordinary value: the emitted InputResult holds the pairAccessory text
 * and e.getMessage(), with "status.bluetooth.pair.failed" used in place of a null message. onError
 * is never called.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class PairFailureHandler implements Consumer {
  public final Input.PairAccessory pairAccessory;
  public final MaybeEmitter emitter;

  public PairFailureHandler(Input.PairAccessory pairAccessory, MaybeEmitter emitter) {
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
