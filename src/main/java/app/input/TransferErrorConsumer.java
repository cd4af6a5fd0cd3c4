/*
 * Turns a transfer error into a Maybe success with the accessory's text, so subscribers receive a
 * failure status instead of an error signal.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class TransferErrorConsumer implements Consumer<Throwable> {
  public final Input.AccessoryData accessory;
  public final MaybeEmitter<InputResult> emitter;

  public TransferErrorConsumer(final Input.AccessoryData accessory,
      final MaybeEmitter<InputResult> emitter) {
    this.accessory = accessory;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Throwable e) {
    // The exception message becomes the status; only a null message falls back to the
    // transfer-failed key.
    final InputResult result =
        new InputResult(
            accessory.getText(),
            e.getMessage() != null ? e.getMessage() : "status.bluetooth.transfer.failed",
            true);
    emitter.onSuccess(result);
  }
}
