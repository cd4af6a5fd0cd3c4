/*
 * Fails a pending Single with a stopped-by-user error when the SDK reports connection status 2,
 * and skips this if the emitter is already disposed; only the emitter is stored.
 */
package com.fenmero.meadowlark2.controller;

import com.ellelor.communication.manager.iHealthDevicesCallback;

import io.reactivex.SingleEmitter;

import java.util.Map;

public class StopCallback extends iHealthDevicesCallback {

    public final SingleEmitter emitter;

    public StopCallback(IHealthDeviceController ctrl, SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID, Map manufactorData) {
        switch (status) {
            case 2:
                if (!emitter.isDisposed())
                    emitter.onError(new Error("status.bluetooth.measure.failed.stoppedByUser"));
        }
    }
}
