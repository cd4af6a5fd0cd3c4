/*
 * Converts an error into a success value rather than an error signal. The value carries the
 * accessory text and the exception message, or "status.bluetooth.transfer.failed" when the message
 * is null.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class MeasureErrorHandler implements Consumer {
  public final Input.AccessoryMeasure accessory;
  public final MaybeEmitter emitter;

  public MeasureErrorHandler(Input.AccessoryMeasure accessory, MaybeEmitter emitter) {
    this.accessory = accessory;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    Throwable e = (Throwable) v;
    // Because onSuccess is used, subscribers see a value and onError is never called from here.
    emitter.onSuccess(new InputResult(accessory.getText(),
        e.getMessage() != null ? e.getMessage() : "status.bluetooth.transfer.failed", true));
  }
}
