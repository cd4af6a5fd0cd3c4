/*
 * Relays notifications from a BG5 glucose meter during one measurement to a single-result RxJava
 * emitter, and mirrors progress into the controller's state string and stateChanges subject. Strip
 * insertion, blood detection and a final reading each move the controller to a new state, emitting
 * only when the state actually changes. A valid reading completes the emitter with the parsed
 * Event. Strip removal, unlisted actions and parse failures end the emitter with an error, and
 * notifications are ignored once the emitter has been disposed.
 */
package com.fenmero.meadowlark2.controller;

import android.content.Context;
import android.widget.Toast;

import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.SingleEmitter;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BG5MeasureCallback extends iHealthDevicesCallback {
  public final IHealthBG5Controller controller;
  public final SingleEmitter<Event> emitter;
  public final boolean showToast;
  public final Context context;

  public BG5MeasureCallback(IHealthBG5Controller controller, SingleEmitter<Event> emitter, boolean showToast, Context context) {
    this.controller = controller;
    this.emitter = emitter;
    this.showToast = showToast;
    this.context = context;
  }

  @Override
  public void onDeviceNotify(String mac, String type, String action, String message) {
    // Once the Single has completed or been cancelled, later device notifications skip the whole
    // switch, so this callback makes no further onSuccess or onError calls.
    if (!emitter.isDisposed())
      switch (action) {
        case "action_measure_get_blood":
          Timber.d("Blood detected");
          // Comparing before assigning means stateChanges subscribers see each transition once,
          // even if the device repeats the same notification.
          if (!controller.state.equals("calculating_state")) {
            controller.state = "calculating_state";
            controller.stateChanges.onNext("calculating_state");
          }
          if (showToast) ActivityUtils.showMessage(context, R.string.bgm_measure_blood_detected);
          break;
        case "action_measure_strip_in":
          Timber.d("Strip inserted");
          if (!controller.state.equals("wait_for_blood_state")) {
            controller.state = "wait_for_blood_state";
            controller.stateChanges.onNext("wait_for_blood_state");
          }
          if (showToast) ActivityUtils.showMessage(context, R.string.bgm_test_strip_inserted);
          break;
        case "action_measure_strip_out":
          Timber.d("Strip removed");
          // Unlike the other messages, this one is shown whatever showToast says; the measurement
          // is then ended through the controller's shared error handling with a transfer-failed
          // key.
          ActivityUtils.showMessage(context, R.string.bgm_test_strip_removed);
          controller.handleEmitterError(action, message, emitter, "status.bluetooth.transfer.failed");
          break;
        case "action_value_bg":
          try {
            // Any exception thrown while building the JSON or parsing the event falls to the catch
            // block below, which sets failed_state and errors the emitter.
            Event event = controller.parseEvent(new JSONObject(message));
            Double quantity = event.getQuantity();
            // Readings below 20 are reported as out of measurement range
            if (quantity == null || quantity.doubleValue() < 20.0) {
              // For example, a reading of 15.0 sets error_state and publishes the out-of-range
              // message without touching the emitter, so the Single stays open for a later
              // notification; a reading of 20.0 or more completes it.
              if (!controller.state.equals("error_state")) {
                controller.state = "error_state";
                controller.stateChanges.onNext("error_state");
              }
              controller.errorMessages.onNext("BG5Error_ResultOutOfMeasurementRage");
            } else {
              if (!controller.state.equals("measurement_succeeded_state")) {
                controller.state = "measurement_succeeded_state";
                controller.stateChanges.onNext("measurement_succeeded_state");
              }
              if (showToast) Toast.makeText(context, context.getString(R.string.bgm_measure_reading_detected, event.getBloodGlucoseValue(context)), Toast.LENGTH_LONG).show();
              emitter.onSuccess(event);
            }
          } catch (Exception e) {
            e.printStackTrace();
            if (!controller.state.equals("failed_state")) {
              controller.state = "failed_state";
              controller.stateChanges.onNext("failed_state");
            }
            emitter.onError(new Error("status.bluetooth.transfer.failed"));
          }
          break;
        case "action_battery_bg":
          try {
            Integer batteryLevel = (new JSONObject(message)).getInt("battery");
            // The battery value is pushed into the controller's connectionAttempts subject; a
            // malformed payload is only logged and does not end the measurement.
            controller.connectionAttempts.onNext(batteryLevel);
          } catch (JSONException e) {
            Timber.d(e);
          }
          break;
        case "action_set_bottle_message_success":
          // Once the device acknowledges the bottle message, the measurement is started on the
          // controller's Bg5Control.
          controller.bg5Control.startMeasure(1);
          break;
        default:
          // Every action not listed above, including error notifications, ends the measurement
          // through the controller's shared error handling.
          controller.handleEmitterError(action, message, emitter, "status.bluetooth.transfer.failed");
      }
  }
}
