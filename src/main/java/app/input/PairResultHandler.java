/*
 * Maps a pairing activity's result code to a status key and emits it with the pairAccessory text,
 * always as a success. RESULT_OK and 10 give "pair.successful", 6 gives "pair.cancelled", and 7
 * and 9 give "pair.successfulWithMeasurement". Everything else gives "pair.failed".
 */
package app.input;

import android.app.Activity;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

import timber.log.Timber;

public final class PairResultHandler implements Consumer {
  public final Input.PairAccessory pairAccessory;
  public final MaybeEmitter emitter;

  public PairResultHandler(Input.PairAccessory pairAccessory, MaybeEmitter emitter) {
    this.pairAccessory = pairAccessory;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    Result result = (Result) v;
    int resultCode = result.resultCode();
    if (resultCode == Activity.RESULT_OK) {
      Timber.d("Pairing successful", new Object[0]);
      emitter.onSuccess(new InputResult(pairAccessory.getText(), "status.bluetooth.pair.successful", true));
    } else if (resultCode == 10) {
      Timber.d("User deleted measurement", new Object[0]);
      emitter.onSuccess(new InputResult(pairAccessory.getText(), "status.bluetooth.pair.successful", true));
    } else if (resultCode == 6) {
      Timber.d("User exited the pairing flow", new Object[0]);
      emitter.onSuccess(new InputResult(pairAccessory.getText(), "status.bluetooth.pair.cancelled", true));
    } else if (resultCode == 7) {
      Timber.d("User exited the pairing flow", new Object[0]);
      emitter.onSuccess(new InputResult(pairAccessory.getText(), "status.bluetooth.pair.successfulWithMeasurement", true));
    } else if (resultCode == 9) {
      Timber.d("User finished measuring from pairing flow with manual entry", new Object[0]);
      emitter.onSuccess(new InputResult(pairAccessory.getText(), "status.bluetooth.pair.successfulWithMeasurement", true));
    } else {
      Timber.d("Pairing failed", new Object[0]);
      emitter.onSuccess(new InputResult(pairAccessory.getText(), "status.bluetooth.pair.failed", true));
    }
  }
}
