/*
 * Completes a device-scan Single with the first device the SDK reports, and restarts discovery
 * when a scan ends empty. It shares scannedDevices and scanRetries with the controller. A non-null
 * scannedDevices marks a pending scan, and each success or failure sets it to null so later
 * reports are ignored. Results also go to the controller's scanResults as (devices, error) pairs.
 * Retries stop at the limit, on disposal, when a device is already paired, or when the activity is
 * gone.
 */
package com.fenmero.meadowlark2.controller;

import android.app.Activity;
import android.util.Pair;

import com.ellelor.communication.manager.iHealthDevicesCallback;

import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.Map;

import timber.log.Timber;

public class ScanCallback extends iHealthDevicesCallback {

    public final IHealthDeviceController controller;
    public final SingleEmitter emitter;
    public final Activity activity;

    public ScanCallback(IHealthDeviceController ctrl, SingleEmitter emitter, Activity activity) {
        this.controller = ctrl;
        this.emitter = emitter;
        this.activity = activity;
    }

    @Override
    public void onScanDevice(String mac, String deviceType, int rssi, Map manufactorData) {
        String builder = "onScanDevice - mac:" + mac + " - deviceType:" + deviceType + " - rssi:" + rssi +
                " -manufactorData:" + manufactorData;
        Timber.d(builder);
        // The SDK may pass no manufacturer data, so the lookup is guarded.
        if (manufactorData != null) {
            Timber.d("onScanDevice mac suffix = " + manufactorData.get("scale_wifi_mac_suffix"));
        }

        try {
            // A disposed emitter is only logged, and the device is still processed.
            if (emitter.isDisposed()) {
                Timber.d("EMITTER IS DISPOSED!");
            }

            if (controller.scannedDevices != null) {
                // createDevice uses reflection, and any failure it throws is handled by the catch
                // below.
                controller.scannedDevices.add(controller.createDevice(mac, deviceType));
                Timber.d("ON SUCCESS");
                emitter.onSuccess(controller.scannedDevices);
                controller.scanResults.onNext(new Pair<>(controller.scannedDevices, null));
                // Cleared so that further devices from the same scan are not added or emitted
                // again.
                controller.scannedDevices = null;
            }
        } catch (Exception e) {
            controller.scannedDevices = null;
            Timber.d("DISPOSING EMITTER WITH ERROR " + e.toString());
            emitter.onError(e);
            controller.scanResults.onNext(new Pair(null, e));
        }
    }

    // Invoked when scanning is over
    @Override
    public void onScanFinish() {
        Timber.d("Scan finished");

        // Retries only while a scan is pending and nothing was found. A null list means the scan
        // has already finished.
        if (controller.scannedDevices != null && controller.scannedDevices.isEmpty()) {
            // stop scanning when retry count reaches 100
            if (controller.scanRetries >= 100) {
                controller.scanRetries = 0;
                Timber.d("DISPOSING EMITTER ON SCAN FINISH WITH ERROR ");
                Error err = new Error("status.bluetooth.pair.failed.deviceNotFound");
                emitter.onError(err);
                controller.scanResults.onNext(new Pair<>(null, err));
                controller.scannedDevices = null;
                return;
            }

            // retry scan
            controller.scanRetries++;
            if (emitter.isDisposed()) {
                Timber.d("scanDevices emitter is disposed, stopping scan");
                return;
            }
            // An already paired device ends the scan successfully with an empty list.
            if (controller.hasPairedDevice()) {
                Timber.d("Device is paired, stopping scan");
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            if (activity.isDestroyed()) {
                Timber.d("the provided activity to scanDevice was destroyed, stopping scan");
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            Timber.d("scan retry " + controller.scanRetries);
            // Restarts discovery, so the next onScanFinish runs these checks again.
            controller.startScan();
        }
    }

}
