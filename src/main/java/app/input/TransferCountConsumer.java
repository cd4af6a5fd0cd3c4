/*
 * Reports a finished data transfer as a Maybe success, choosing the status key from the number of
 * records received.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class TransferCountConsumer implements Consumer<Integer> {
  public final Input.AccessoryData accessory;
  public final MaybeEmitter<InputResult> emitter;

  public TransferCountConsumer(final Input.AccessoryData accessory,
      final MaybeEmitter<InputResult> emitter) {
    this.accessory = accessory;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Integer count) {
    // Example: a count of 3 gives the successful key, while 0 or any negative count gives the
    // no-new-data key.
    final InputResult result =
        new InputResult(
            accessory.getText(),
            count > 0
                ? "status.bluetooth.transfer.successful"
                : "status.bluetooth.transfer.successful.noNewData",
            true);
    emitter.onSuccess(result);
  }
}
