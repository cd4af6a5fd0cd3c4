/*
 * Completes the Maybe with a fixed success value: the pairAccessory text with
 * "status.bluetooth.pair.successful", the same key PairResultHandler emits for RESULT_OK.
 */
package app.input;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Action;

import timber.log.Timber;

public final class PairSuccessAction implements Action {
  public final Input.PairAccessory pairAccessory;
  public final MaybeEmitter emitter;

  public PairSuccessAction(Input.PairAccessory pairAccessory, MaybeEmitter emitter) {
    this.pairAccessory = pairAccessory;
    this.emitter = emitter;
  }

  @Override
  public final void run() {
    // run takes no argument, so nothing about how the pairing ended reaches the result.
    Timber.d("Pairing successful", new Object[0]);
    emitter.onSuccess(new InputResult(pairAccessory.getText(), "status.bluetooth.pair.successful", true));
  }
}
