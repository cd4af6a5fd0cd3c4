/*
 * Turns the SDK notification for a measurement into the single result of an RxJava Single. The
 * measure action is parsed through the controller's parseEvent and completes the emitter with that
 * event. The stop action fails it with a stopped-by-user error, and every other action goes to the
 * controller's handleEmitterError, which reacts only to the error action.
 */
package com.fenmero.meadowlark2.controller;

import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.fenmero.meadowlark2.model.data.Event;

import io.reactivex.SingleEmitter;

import org.json.JSONObject;

import timber.log.Timber;

public class MeasureCallback extends iHealthDevicesCallback {
    public final IHealthDeviceController controller;
    public final SingleEmitter emitter;

    public MeasureCallback(IHealthDeviceController ctrl, SingleEmitter emitter) {
        this.controller = ctrl;
        this.emitter = emitter;
    }

    @Override
    public void onDeviceNotify(String mac, String deviceType, String action, String message) {
        // The first measurement completes the Single. RxJava ignores later onSuccess or onError
        // calls on an already-terminated emitter.
        if(action.equals(controller.getMeasureAction())) {
            Timber.d(("mac:" + mac + "--type:" + deviceType + "--action:") + action + ("--message:" + message));
            try {
                JSONObject evJson = new JSONObject(message);
                Event ev = controller.parseEvent( evJson );
                emitter.onSuccess(ev);
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        } else if (action.equals(controller.getStopAction())) {
            emitter.onError(new Error("status.bluetooth.measure.failed.stoppedByUser"));
        } else {
            // Actions that are neither measure, stop nor the error action leave the emitter
            // waiting.
            controller.handleEmitterError(action, message, emitter, "status.bluetooth.transfer.failed");
        }
    }
}
