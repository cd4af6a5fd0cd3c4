/*
 * Converts a failed measurement flow into a Maybe success carrying the accessory's text and a
 * status string, rather than signalling onError.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class MeasurementErrorConsumer implements Consumer<Throwable> {
  public final Input.AccessoryData accessory;
  public final MaybeEmitter<InputResult> emitter;

  public MeasurementErrorConsumer(final Input.AccessoryData accessory,
      final MaybeEmitter<InputResult> emitter) {
    this.accessory = accessory;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Throwable e) {
    Timber.d("Exception during measurement flow");
    // The throwable's message is used as the status; only a null message falls back to the
    // pairing-failed key.
    final InputResult result =
        new InputResult(
            accessory.getText(),
            e.getMessage() != null ? e.getMessage() : "status.bluetooth.pair.failed",
            true);
    emitter.onSuccess(result);
  }
}
