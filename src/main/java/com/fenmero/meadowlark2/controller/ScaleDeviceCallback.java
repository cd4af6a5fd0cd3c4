/*
 * Turns iHealth SDK callbacks into the controller's subjects. Connection status 1 emits a new
 * device, or the error from creating it, on connectedDevices. Status 2 emits a failure pair on
 * measurementSubject and then calls onDisconnected. Each notification goes to the transfer
 * handler, then the measurement handler, and only if neither returns true to the error handler
 * with all three subjects.
 */
package com.fenmero.meadowlark2.controller;

import android.util.Pair;

import com.ellelor.communication.manager.iHealthDevicesCallback;

import io.reactivex.subjects.Subject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ScaleDeviceCallback extends iHealthDevicesCallback {
    public final IHealthScaleController controller;

    public ScaleDeviceCallback(IHealthScaleController controller) {
        this.controller = controller;
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorId, Map map) {
        // Statuses other than 1 and 2 are ignored.
        if (status == 1) {
            try {
                // A failure in createDevice is sent as a pair with a null device instead of being
                // thrown.
                controller.connectedDevices.onNext(new Pair<>(controller.createDevice(mac, deviceType), null));
            } catch (Exception e) {
                controller.connectedDevices.onNext(new Pair(null, e));
            }
        }
        if (status == 2) {
            controller.measurementSubject.onNext(new Pair<>(null, new Error("status.bluetooth.measure.failed.stoppedByUser")));
            controller.onDisconnected();
        }
    }

    @Override
    public void onDeviceNotify(String mac, String deviceType, String action, String message) {
        Timber.d("device type: " + deviceType + "--mac:" + mac + "--action:" + action + "--message:" + message);
        if (controller.handleTransferMessage(controller.eventsSubject2, action, message)) {
            return;
        }
        if (controller.handleMeasureMessage(controller.measurementSubject, action, message)) {
            return;
        }
        List<Subject> errorHandlingSubjects = Arrays.asList(new Subject[]{
            controller.eventsSubject2, controller.connectedDevices, controller.measurementSubject
        });
        controller.handleErrorMessage(errorHandlingSubjects, action, message);
    }

    @Override
    public void onUserStatus(String userName, int userStatus) {
        Timber.d("username:" + userName + " - userstatus:" + userStatus);
    }
}
