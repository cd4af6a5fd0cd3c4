/*
 * Tracks one blood glucose measurement by reacting to meter notifications and completing a Single
 * with the reading. Strip insertion, strip removal and blood detection each move the shared
 * controller.state and publish the new state on controller.stateChanges. They can also show an
 * on-screen message. A result notification is parsed through controller.parseEvent and, if the
 * reading is in range, delivered through the emitter. Once the emitter is disposed, every later
 * notification is ignored.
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

public class BG5SMeasureCallback extends iHealthDevicesCallback{

        /**
         * Each instance is bound to one emitter, so it serves only the Single that created that
         * emitter, while it reads and writes the state fields of the controller it is given.
         */
        public BG5SMeasureCallback(IHealthBG5SController controller, SingleEmitter emitter, boolean showFeedback, Context context) {
        this.controller = controller;
        this.emitter = emitter;
        this.showFeedback = showFeedback;
        this.context = context;
        }


    public final SingleEmitter emitter;
        public final IHealthBG5SController controller;
        public final boolean showFeedback;
        public final Context context;

        @Override
        public void onDeviceNotify(String mac, String deviceType, String action, String message) {

        // RxJava marks a create-emitter as disposed after it delivers success or error, so this
        // check stops a second terminal event from a late notification.
        if (emitter.isDisposed()) {
        return;
        }



        switch (action) {
        case "action_get_blood":
        Timber.d("Blood detected");
        // Each state write is guarded so stateChanges emits only on a real change; a repeated
        // notification from the meter does not produce a duplicate state event.
        if (!controller.state.equals("calculating_state")) {
        controller.state = "calculating_state";
        controller.stateChanges.onNext("calculating_state");
        }

        if (showFeedback) {
        ActivityUtils.showMessage(context, R.string.bgm_measure_blood_detected);
        }
        break;

        case "action_get_status_info":
        Timber.d("Status info: " + message);
        try {
        // The battery level is read from the status JSON and published on connectionAttempts;
        // malformed JSON or a missing key is only logged and does not end the measurement.
        int battery = new JSONObject(message).getInt("info_battery_level");
        controller.connectionAttempts.onNext(battery);
        } catch (JSONException e) {
        Timber.d(e);
        }
        break;

        case "action_start_measure":
        controller.bg5sControl.startMeasure(1);
        break;
        case "action_strip_in":
        Timber.d("Strip inserted");

        if (!controller.state.equals("wait_for_blood_state")) {
        controller.state = "wait_for_blood_state";
        controller.stateChanges.onNext("wait_for_blood_state");
        }

        if (showFeedback) {
        ActivityUtils.showMessage(context, R.string.bgm_test_strip_inserted);
        }
        break;
        case "action_strip_out":
        Timber.d("Strip removed");

        if (!controller.state.equals("init_measuring_state")) {
        controller.state = "init_measuring_state";
        controller.stateChanges.onNext("init_measuring_state");
        }

        if (showFeedback) {
        ActivityUtils.showMessage(context, R.string.bgm_test_strip_removed);
        }
        break;
        case "action_result":


        try {
        JSONObject json = new JSONObject(message);
        Event measure = controller.parseEvent(json);
        Double quantity = measure.getQuantity();

        // Missing readings and readings below 20 are out of the measurement range
        if (quantity == null || quantity < 20.0) {

        // With the threshold above, a reading of 15.0 lands here and publishes an error message
        // without completing the emitter, while a reading of 20.0 takes the success branch.
        if (!controller.state.equals("error_state")) {
        controller.state = "error_state";
        controller.stateChanges.onNext("error_state");
        }

        controller.errorMessages.onNext("BGError_ResultOutOfMeasurementRage");
        } else {

        if (!controller.state.equals("measurement_succeeded_state")) {
        controller.state = "measurement_succeeded_state";
        controller.stateChanges.onNext("measurement_succeeded_state");
        }

        if (showFeedback) Toast.makeText(context
        , context.getString(R.string.bgm_measure_reading_detected
        , measure.getBloodGlucoseValue(context))
        , Toast.LENGTH_LONG).show();

        // This completes the Single, so the disposed check at the top drops any notification that
        // arrives afterwards.
        emitter.onSuccess(measure);
        }

        } catch (Exception e) {
        // Any exception from parsing, building the event or showing the toast ends in failed_state
        // and fails the Single with the generic transfer status key.
        e.printStackTrace();
        if (!controller.state.equals("failed_state")) {
        controller.state = "failed_state";
        controller.stateChanges.onNext("failed_state");
        }
        emitter.onError(new Error("status.bluetooth.transfer.failed"));
        }

        break;
        default:
        // Actions not handled above are passed to the controller with the emitter, so device
        // errors can fail this measurement.
        controller.handleEmitterError(action, message, emitter, "status.bluetooth.transfer.failed");
        break;
        }
        }
        }
