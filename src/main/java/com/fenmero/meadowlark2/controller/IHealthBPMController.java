/*
 * Drives a KN-550BT blood pressure monitor through the iHealth SDK on top of the shared device
 * controller base. The constructor registers a callback that parses historical records into Event
 * lists and publishes each list on resultSubject. Its connection state changes publish a device on
 * connectedDevices or start disconnect handling. The other methods supply action names and JSON
 * keys for the base class, look up the control lazily, request function info on connect, and
 * destroy the control on cleanup. Connecting and offline loading are handed to separate subscriber
 * classes.
 */
package com.fenmero.meadowlark2.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.ellelor.communication.control.Bp550BTControl;
import com.ellelor.communication.manager.DiscoveryTypeEnum;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.device.BTDevice;

import app.bluetooth.callbacks.BpmConnectSubscribe;
import app.bluetooth.callbacks.BpmOfflineSubscribe;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.Instant;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * This controller is responsible for handling iHealth devices
 */
public final class IHealthBPMController extends IHealthDeviceController {

    public Bp550BTControl bp550BTControl;
    /**
     * Because this is a PublishSubject, a list reaches only subscribers that are already
     * subscribed when it is emitted.
     */
    public Subject<List<Event>> resultSubject = PublishSubject.create();

    public IHealthBPMController() {
        iHealthDevicesCallback mCallback = new iHealthDevicesCallback() {
            @Override
            public void onDeviceNotify(String mac, String deviceType, String action, String message) {


                // Each history notification yields exactly one list: the parsed records, or an
                // empty list if the JSON or its data array cannot be read, so a waiting loader
                // still gets an answer.
                if (action.equals("historicaldata_bp")) {
                    try {
                        JSONObject json = new JSONObject(message);
                        List<Event> measures = parseEvents(json.getJSONArray("data"));
                        Timber.d("retrieved # of events " + measures.size());
                        resultSubject.onNext(measures);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultSubject.onNext(new ArrayList<>());
                    }
                    return;
                }

                if (action.equals("")) {
                    resultSubject.onNext(new ArrayList<>());
                    return;
                }
                if (action.equals("")) {
                    try {
                        JSONObject json = new JSONObject(message);
                        if (json.getInt("") == 0) {
                            resultSubject.onNext(new ArrayList<>());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultSubject.onError(new Error("status.bluetooth.transfer.failed"));
                    }
                    return;
                }
            }

            @Override
            public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID, Map manufactorData) {
                // Status 1 publishes either the built device or the creation error as a pair,
                // status 2 runs disconnect handling, and every other status is ignored.
                if (status == 1) {
                    try {
                        BTDevice device = createDevice(mac, deviceType);
                        connectedDevices.onNext(new Pair<>(device, null));

                    } catch (Exception e) {
                        connectedDevices.onNext(new Pair(null, e));
                    }
                }

                if (status == 2) {
                    onDisconnected();
                }
            }

            @Override
            public void onUserStatus(String username, int userStatus) {
                Timber.d("username:" + username
                        + " - userstatus:" + userStatus);

            }


        };

        // The callback is registered under pendingIds, the same collection the BG5S controller
        // uses for its constructor callback.
        registerCallback(mCallback, pendingIds
        );
    }

    @Override
    public DiscoveryTypeEnum getDiscoveryType() {
        return DiscoveryTypeEnum.BP550BT;
    }

    @Override
    public String getErrorAction() {
        return "error_bp";
    }

    @Override
    public String getMeasureAction() {
        return "online_result_bp";
    }

    @Override
    public String getStopAction() {
        return "interrupted_bp";
    }

    @Override
    public String getEventsAction() {
        return "historicaldata_bp";
    }

    @Override
    public JSONArray getEventArray(JSONObject data) throws JSONException {
        return data.getJSONArray("data");
    }

    @Override
    public String getErrorKey() {
        return "error";
    }

    @Override
    public void startBluetooth(Context context) {
        if (context instanceof Activity) {
            requestLocationPermissions((Activity) context);
        }
    }

    @Override
    public String getDeviceTypeFilter() {
        return "KN-550BT";
    }

    @Override
    public Bp550BTControl getControl() {
        if (bp550BTControl == null) {

        // loadPairedDevice is dereferenced directly, so this requires a stored paired device; if
        // the SDK lookup gives null, the next call tries again.
        bp550BTControl = iHealthDevicesManager.getInstance().getBp550BTControl(loadPairedDevice().getIdentifier());

        }

        return bp550BTControl;
    }

    @Override
    public Single<BTDevice> connectToDevice(BTDevice device){
        return Single.create(new BpmConnectSubscribe(this, device));
    }

    @Override
    public void onConnected(BTDevice device) {
        // Unlike the BG5S controller, this does not call the base onConnected; it only asks the
        // monitor for its function info.
        getControl().getFunctionInfo();
    }

    @Override
    public void onDisconnectCleanup() {
        // The SDK control is destroyed before the reference is dropped, so the next getControl
        // fetches a new one.
        if (bp550BTControl != null) {
            Timber.d("KN-550BT is destroyed");
            bp550BTControl.destroy();
            bp550BTControl =null;
        }
    }

    @Override
    public Event parseEvent(JSONObject jsonObject) {

        String dateTimeString = jsonObject.optString("time");


        // A record without a time gets the current time, and the time is stored in whole seconds
        // for both start and end.
        Instant instant = dateTimeString.isEmpty() ? new Instant() : parseDateTime(dateTimeString);
        long time = instant.getMillis() / 1000;

        Event result = new Event("bloodPressure", "lark", "external", time, time);
        // optDouble gives NaN for a missing or non-numeric reading, and optInt gives 0 for a
        // missing heart rate or irregular-beat flag.
        result.setSystolicBloodPressure(jsonObject.optDouble("sys"));
        result.setDiastolicBloodPressure(jsonObject.optDouble("dia"));
        result.setPulse(jsonObject.optInt("heartRate"));
        result.setIrregularFlag(jsonObject.optInt("arrhythmia"));
        result.setSourceType("iHealth");

        return result;
    }

    @Override
    public String getPreferenceKey() {
        return "accessory_pairedBPM";
    }



    @Override
    public Single<List<Event>> loadEvents(){

        // The offline load starts only when the returned Single is subscribed.
        return Single.create(new BpmOfflineSubscribe(this));
    }

}
