/*
 * Maps the result of an accessory sync activity to a status InputResult for a Maybe. The displayed
 * message starts as the accessory's text and may be replaced by a measurement carried in the
 * result intent; the result code then selects a status key. Every branch emits a success, never an
 * empty completion or an error, so cancellations and failures also reach subscribers as results.
 */
package app.input;

import android.app.Activity;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

import rx_activity_result2.Result;

import timber.log.Timber;

public final class SyncResultConsumer implements Consumer<Result> {
  public final Input.AccessoryData accessory;
  public final Input.InputPresenter presenter;
  public final MaybeEmitter<InputResult> emitter;

  public SyncResultConsumer(
      final Input.AccessoryData accessory,
      final Input.InputPresenter presenter,
      final MaybeEmitter<InputResult> emitter) {
    this.accessory = accessory;
    this.presenter = presenter;
    this.emitter = emitter;
  }

  @Override
  public final void accept(Result result) {
    String message = accessory.getText();
    // Code 9 carries the measurement as plain text. Every other code with this extra carries a
    // serialized Event, which is formatted either by the Event itself or by ActivityUtils,
    // depending on the presenter's setting.
    if (result.data() != null && result.data().hasExtra("measurement_result")) {
      if (result.resultCode() == 9) {
        message = result.data().getStringExtra("measurement_result");
      } else {
        final Event measurement =
            (Event) result.data().getSerializableExtra("measurement_result");
        message =
            presenter.getWillFormatInputResult()
                ? measurement.getValueString(presenter.getActivity())
                : ActivityUtils.formatResultText(presenter.getActivity(), measurement, null);
      }
    }

    // RESULT_OK (-1), 9, 11 and 12 report the derived message. Codes 10, RESULT_CANCELED (0) and
    // any unknown code fall back to the accessory text.
    if (result.resultCode() == Activity.RESULT_OK) {
      Timber.d("Data transfer successful");
      final InputResult r =
          new InputResult(message, "status.bluetooth.transfer.successful", true);
      emitter.onSuccess(r);
    } else if (result.resultCode() == 9) {
      Timber.d("Data transfer successful with manual entry");
      final InputResult r =
          new InputResult(
              message, "status.bluetooth.transfer.successfulWithManualMeasurement", true);
      emitter.onSuccess(r);
    } else if (result.resultCode() == 10) {
      Timber.d("No new data");
      final InputResult r =
          new InputResult(
              accessory.getText(), "status.bluetooth.transfer.successful.noNewData", true);
      emitter.onSuccess(r);
    } else if (result.resultCode() == 12) {
      Timber.d("Start pairing convo, this should only be called ");
      final InputResult r = new InputResult(message, "start_pairing_convo", true);
      emitter.onSuccess(r);
    } else if (result.resultCode() == Activity.RESULT_CANCELED) {
      Timber.d("Sync canceled");
      final InputResult r =
          new InputResult(accessory.getText(), "status.bluetooth.transfer.canceled", true);
      emitter.onSuccess(r);
    } else if (result.resultCode() == 11) {
      Timber.d("Open data tab page");
      // Code 11 also opens the weight data tab before emitting its result.
      ActivityUtils.openDataTab(presenter.getActivity(), "weight");
      final InputResult r =
          new InputResult(message, "status.bluetooth.transfer.successful", true);
      emitter.onSuccess(r);
    } else {
      Timber.d("Encountered error during sync flow");
      final InputResult r =
          new InputResult(accessory.getText(), "status.bluetooth.transfer.failed", true);
      emitter.onSuccess(r);
    }
  }
}
