/*
 * Maps the result code of an activity to a status key and emits it with the accessory text. Every
 * branch calls onSuccess, so each code, listed or not, yields a value, and the Maybe never
 * completes empty from here. RESULT_OK and 9 report a successful transfer, 10 reports success with
 * no new data, RESULT_CANCELED, 6, 7 and 8 report cancellation, and any other code reports
 * failure.
 */
package app.input;

import android.app.Activity;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

import timber.log.Timber;

public final class MeasureResultHandler implements Consumer {
  public final Input.AccessoryMeasure accessory;
  public final MaybeEmitter emitter;

  public MeasureResultHandler(Input.AccessoryMeasure accessory, MaybeEmitter emitter) {
    this.accessory = accessory;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Object v) {
    Result result = (Result) v;
    int resultCode = result.resultCode();
    // In Android RESULT_OK is -1 and RESULT_CANCELED is 0, so the custom codes 6 to 10 cannot
    // collide with either.
    if (resultCode == Activity.RESULT_OK) {
      Timber.d("Measurement successful", new Object[0]);
      emitter.onSuccess(new InputResult(accessory.getText(), "status.bluetooth.transfer.successful", true));
    } else if (resultCode == 10) {
      Timber.d("User deleted measurement", new Object[0]);
      emitter.onSuccess(new InputResult(accessory.getText(), "status.bluetooth.transfer.successful.noNewData", true));
    } else if (resultCode == Activity.RESULT_CANCELED) {
      // RESULT_CANCELED, 6, 7 and 8 all report "status.bluetooth.measure.canceled". Only RESULT_OK
      // and 9 report a successful transfer.
      emitter.onSuccess(new InputResult(accessory.getText(), "status.bluetooth.measure.canceled", true));
    } else if (resultCode == 6) {
      Timber.d("User exited measurement flow", new Object[0]);
      emitter.onSuccess(new InputResult(accessory.getText(), "status.bluetooth.measure.canceled", true));
    } else if (resultCode == 8) {
      Timber.d("User exited just after pairing", new Object[0]);
      emitter.onSuccess(new InputResult(accessory.getText(), "status.bluetooth.measure.canceled", true));
    } else if (resultCode == 7) {
      Timber.d("User finished measuring pairing flow", new Object[0]);
      emitter.onSuccess(new InputResult(accessory.getText(), "status.bluetooth.measure.canceled", true));
    } else if (resultCode == 9) {
      Timber.d("User finished with manual input", new Object[0]);
      emitter.onSuccess(new InputResult(accessory.getText(), "status.bluetooth.transfer.successful", true));
    } else {
      Timber.d("Encountered error during measurement flow", new Object[0]);
      emitter.onSuccess(new InputResult(accessory.getText(), "status.bluetooth.measure.failed", true));
    }
  }
}
