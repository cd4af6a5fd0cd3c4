/*
 * Logs a debug line, then emits a success InputResult holding the accessory text and the
 * exception's message. When the message is null it falls back to "status.bluetooth.pair.failed".
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class MeasureFailureHandler implements Consumer {
  public final Input.AccessoryMeasure accessory;
  public final MaybeEmitter emitter;

  public MeasureFailureHandler(Input.AccessoryMeasure accessory, MaybeEmitter emitter) {
    this.accessory = accessory;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    Throwable e = (Throwable) v;
    Timber.d("Exception during measurement flow", new Object[0]);
    // Subscribers get a value rather than an error, so the Maybe succeeds even though something
    // failed.
    emitter.onSuccess(new InputResult(accessory.getText(),
        e.getMessage() != null ? e.getMessage() : "status.bluetooth.pair.failed", true));
  }
}
