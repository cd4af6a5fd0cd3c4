/*
 * Emits a fixed success value: the accessory text with "status.bluetooth.transfer.successful", the
 * same key MeasureResultHandler emits for RESULT_OK and code 9.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Action;

public final class TransferSuccessAction implements Action {
  public final Input.AccessoryMeasure accessory;
  public final MaybeEmitter emitter;

  public TransferSuccessAction(Input.AccessoryMeasure accessory, MaybeEmitter emitter) {
    this.accessory = accessory;
    this.emitter = emitter;
  }

  @Override
  public final void run() {
    emitter.onSuccess(new InputResult(accessory.getText(), "status.bluetooth.transfer.successful", true));
  }
}
