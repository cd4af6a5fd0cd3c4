/*
 * Drives a BG5S glucose meter through the iHealth SDK on top of the shared device controller base.
 * The constructor registers a callback that first offers each notification to the transfer
 * handler, then to the measure handler, and passes anything left over to the error handler;
 * connection state changes update state, stateChanges and connectedDevices. The other methods
 * supply the action names and JSON keys the base class matches on, map device error codes to
 * messages, and parse JSON records into Event objects. The control object is looked up lazily from
 * the paired device and is cleared on disconnect. Connecting, measuring and offline loading are
 * handed to separate subscriber and callable classes.
 */
package com.fenmero.meadowlark2.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.ellelor.communication.control.Bg5sControl;
import com.ellelor.communication.manager.DiscoveryTypeEnum;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.device.BTDevice;
import com.fenmero.meadowlark2.model.device.IHealthBGM;
import com.fenmero.meadowlark2.model.device.IHealthDevice;

import app.bluetooth.callbacks.BG5SConnectDeviceSubscriber;
import app.bluetooth.callbacks.BG5sTransferCallable;
import app.bluetooth.callbacks.IHealthBG5SOfflineDataSubscriber;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.joda.time.Instant;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class IHealthBG5SController extends IHealthDeviceController {

    public Bg5sControl bg5sControl;

    public IHealthBG5SController() {
        // The handlers return true when they consumed the action, so their order sets priority: a
        // transfer message is never seen by the measure or error handlers.
        iHealthDevicesCallback mCallback = new iHealthDevicesCallback() {
            @Override
            public void onDeviceNotify(String mac, String deviceType, String action, String message) {
                Timber.d("device type: " + deviceType +
                        "--mac:" + mac +
                        "--action:" + action +
                        "--message:" + message);

                // Check for transfer messages
                if (handleTransferMessage(eventsSubject, action, message)) return;

                // Check for measure message
                if (handleMeasureMessage(eventErrors, action, message)) return;

                // Check for delete offline data message
                switch (action) {
                    // Delete confirmations are only logged, and returning here keeps them away
                    // from handleErrorMessage.
                    case "action_delete_offline_data":
                        Timber.d("Deleted Bg History data: " + message);
                        return;
                }

                // Check for errors
                handleErrorMessage(
                        Arrays.asList(eventsSubject, connectedDevices, eventErrors),
                        action, message
                );
            }

            @Override
            public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID, Map manufactorData) {
                Timber.d("BG5S NEW STATE: " + status);
                switch (status) {
                    // On status 1 a device is built from the MAC and type, and a build failure is
                    // published as (null, exception) on the same stream, so a waiting subscriber
                    // gets the error instead of hanging.
                    case 1:
                        try {
                            BTDevice device = createDevice(mac, deviceType);
                            Timber.d("mac address " + mac);
                            connectedDevices.onNext(new Pair<>(device, null));

                            if (!state.equals("init_measuring_state")) {
                                state = "init_measuring_state";
                                stateChanges.onNext("init_measuring_state");
                            }
                        } catch (Exception e) {
                            connectedDevices.onNext(new Pair(null, e));
                        }
                        break;
                    case 2:
                        // Status 2 reports a stopped-by-user error on eventErrors before running
                        // the shared disconnect handling.
                        eventErrors.onNext(new Pair<>(null, new Error("status.bluetooth.measure.failed.stoppedByUser")));
                        onDisconnected();
                        break;
                }
                // Status 3 does not replace timeout_state, so a timeout stays visible to state
                // observers instead of being overwritten by disconnected_state.
                if (status == 3 && !"timeout_state".equals(state)) {
                    if (!state.equals("disconnected_state")) {
                        state = "disconnected_state";
                        stateChanges.onNext("disconnected_state");
                    }
                }
                if (status == 4) {
                    if (!state.equals("reconnecting_state")) {
                        state = "reconnecting_state";
                        stateChanges.onNext("reconnecting_state");
                    }
                }
            }

            @Override
            public void onScanDevice(String mac, String deviceType, int rssi, Map manufactorData) {
                super.onScanDevice(mac, deviceType, rssi);
                Timber.d("BG5S onScanDevice - mac:" + mac + " - deviceType:" + deviceType + " - rssi:" + rssi + " - manufactorData:" + manufactorData);
                if (manufactorData != null) {
                    Timber.d("BG5S onScanDevice mac suffix = " + manufactorData.get("scale_wifi_mac_suffix"));
                }
            }

            @Override
            public void onScanError(String s, long l) {
                super.onScanError(s, l);
                Timber.d("BG5S Scan Error with latency: " + l + " and reason: " + s);
            }

            @Override
            public void onScanFinish() {
                super.onScanFinish();
                Timber.d("BG5S Scan Finish");
            }

            @Override
            public void onUserStatus(String username, int userStatus) {
                Timber.d("username:" + username

                        + " - userstatus:" + userStatus);
            }
        };

        // This listener is registered under pendingIds, while the one added in onConnected goes
        // under callbackIds.
        registerCallback(mCallback, pendingIds);
    }

    @Override
    public DiscoveryTypeEnum getDiscoveryType() {
        return DiscoveryTypeEnum.BG5S;
    }

    @Override
    public String getErrorAction() {
        return "action_error";
    }

    @Override
    public String getMeasureAction() {
        return "action_result";
    }

    @Override
    public String getTransferAction() {
        // The transfer action and getResultKey both return the same string, so the base class
        // reads the offline record count from the same notification it recognises as a transfer.
        return "info_offline_data_num";
    }

    @Override
    public String getEventsAction() {
        return "action_get_offline_data";
    }

    /**
     * Two separate switches are used. The first publishes a detailed error name on errorMessages
     * as a side effect, and the second picks a coarser status key for the returned Throwable. For
     * example, 5 publishes BG5SError_LowTemperature and returns tempOutOfRange, and 500 publishes
     * BG5SError_CommandTimeout and returns transfer.failed.
     */
    @Override
    public Throwable createErrorFromStatus(int errorStatus) {
        String errorMessage;

        switch (errorStatus) {

            case 0:
                errorMessage = "BG5SError_LowBattery";
                break;
            case 1:
                errorMessage = "BG5SError_PullOffStripWhenMeasuring";
                break;
            case 2:
                errorMessage = "BG5SError_UnvalidReferenceVoltage";
                break;
            case 3:
                errorMessage = "BG5SError_StripUsed";
                break;
            case 4:
                errorMessage = "BG5SError_ErrorOccurInEEPROM";
                break;
            case 5:
                errorMessage = "BG5SError_LowTemperature";
                break;
            case 6:
                errorMessage = "BG5SError_HighTemperature";
                break;
            case 7:
                errorMessage = "BG5SError_BluetoothError";
                break;
            case 8:
                errorMessage = "BG5SError_ResultLow";
                break;
            case 9:
                errorMessage = "BG5SError_ResultHigh";
                break;
            case 10:
                errorMessage = "BG5SError_FactoryError";
                break;

            case 500:
                errorMessage = "BG5SError_CommandTimeout";
                break;

            case 400:
                errorMessage = "BG5SError_InputParametersError";
                break;
            case 401:
                errorMessage = "BG5SError_RecordTotalNumberNotMatchTransferTotalNumber";
                break;
            case 402:
                errorMessage = "BG5SError_RecordPacketNotMatch";
                break;
            case 403:
                errorMessage = "BG5SError_RecordPackerIndexNotMatch";
                break;
            case 501:
                errorMessage = "BG5SError_CommandNotSupport";
                break;
            default:
                errorMessage = "BG5SError_Unknown";
                break;
        }

        errorMessages.onNext(errorMessage);

        String statusMessage;

        // Codes 12 to 18 appear only in this switch, so 12 publishes BG5SError_Unknown above but
        // still returns the timeNotSet status key.
        switch (errorStatus) {

            case 0:
                statusMessage = "status.bluetooth.lowBattery";
                break;
            case 1:
                statusMessage = "status.bluetooth.BGM.stripRemovedDuringMeasuring";
                break;
            case 3:
                statusMessage = "status.bluetooth.BGM.unusableStrip";
                break;
            case 5:
            case 6:
                statusMessage = "status.bluetooth.BGM.tempOutOfRange";
                break;
            case 9:
                statusMessage = "status.bluetooth.BGM.outOfMeasurementRange";
                break;
            case 12:
                statusMessage = "status.bluetooth.BGM.timeNotSet";
                break;
            case 13:
                statusMessage = "status.bluetooth.BGM.outOfStrip";
                break;
            case 14:
                statusMessage = "status.bluetooth.BGM.stripExpired";
                break;
            case 15:
            case 18:
                statusMessage = "status.bluetooth.BGM.cannotMeasureWhenCharging";
                break;

            default:
                statusMessage = "status.bluetooth.transfer.failed";
                break;
        }

        // The Throwable is returned rather than thrown, so the caller decides which stream
        // receives it.
        return new Throwable(statusMessage);  }

    @Override
    public Event parseEvent(JSONObject jsonObject) {

        // The Android org.json optString returns an empty string for a missing key, so a record
        // without a measure time falls back to the date key and, if both are missing, to the
        // current time.
        String dateTimeString = jsonObject.optString("data_measure_time");

        if (dateTimeString == null || dateTimeString.length() == 0) {
            dateTimeString = jsonObject.optString("date");
        }

        Instant instant = dateTimeString.isEmpty() ? new Instant() : parseDateTime(dateTimeString);
        // Event times are in whole seconds, for example 1700000001500 ms becomes 1700000001, and
        // the same value is used as both start and end.
        long time = instant.getMillis() / 1000;
        Event result = new Event("bloodGlucose", "lark", "external", time, time);
        // "result_value" is used when present, otherwise "data_value". optDouble gives NaN when the
        // key is missing or not numeric.
        double value = jsonObject.has("result_value") ? jsonObject.optDouble("result_value") : jsonObject.optDouble("data_value");

        result.setQuantity(value);
        result.setSourceMethod("automatic");
        result.setSourceType("iHealth");

        return result;
    }

    @Override
    public JSONArray getEventArray(JSONObject data) throws JSONException {
        // getJSONArray throws JSONException when "offline_data" is absent.
        JSONArray offlineData = data.getJSONArray("offline_data");

        return offlineData;
    }

    @Override
    public String getErrorKey() {
        return "error_num";
    }

    @Override
    public void startBluetooth(Context context) {
        // Location permission is requested only when the context is an Activity; any other context
        // does nothing.
        if (context instanceof Activity) {
            requestLocationPermissions((Activity) context);
        }
    }

    @Override
    public String getDeviceTypeFilter() {
        return "BG5S";
    }

    @Override
    public Class<? extends IHealthDevice> getDeviceClass() {
        return IHealthBGM.class;
    }

    @Override
    public Bg5sControl getControl() {
        // The control is cached after the first successful lookup. When there is no paired device
        // or no stored MAC address, the method returns null, and the next call tries the lookup
        // again. The lookup itself uses the device identifier, not the MAC address.
        if (bg5sControl == null) {

            IHealthBGM device = (IHealthBGM) (super.loadPairedDevice());
            if (device == null || device.getMacAddress() == null) {
                bg5sControl = null;
            } else {
                bg5sControl = iHealthDevicesManager.getInstance().getBg5sControl((device.getIdentifier()));
            }
        }
        return bg5sControl;
    }

    @Override
    public void onConnected(BTDevice device) {
        Timber.d("BGM connected");

        // This second listener only logs battery notifications.
        iHealthDevicesCallback mCallback = new iHealthDevicesCallback() {
            @Override
            public void onDeviceNotify(String mac, String deviceType, String action, String message) {
                switch (action) {
                    case "info_battery_level":
                        Timber.d("battery info:" + message);
                        break;
                }

            }
        };

        registerCallback(mCallback, callbackIds);

        // This needs a stored paired device with a MAC address, because getControl returns null
        // otherwise and the calls below dereference it.
        Bg5sControl control = getControl();

        control.getStatusInfo();
        // The meter's clock is set to the phone's current time and time zone, so offline records
        // carry comparable timestamps.
        control.setTime(new Date(), ByteBufferUtil.getTimeZone());
        control.setUnit(2);

        // The base class's connect handling runs only after the status request, time and unit have
        // been sent.
        super.onConnected(device);
    }

    @Override
    public void onDisconnectCleanup() {
        if (bg5sControl != null) {
            Timber.d("BG5S is destroyed");
            // Clearing the cached control makes the next getControl look it up again for the
            // current paired device.
            bg5sControl = null;
        }
    }

    @Override
    public BTDevice loadPairedDevice() {
        // The cast fails with ClassCastException if the stored paired device is not an IHealthBGM.
        return (IHealthBGM) super.loadPairedDevice();
    }

    @Override
    public boolean isDeviceConnected() {
        // This reports connected exactly when a control can be resolved, which depends on the
        // stored pairing and the SDK lookup.
        return getControl() != null;
    }

    @Override
    public Completable ensureBluetoothOn() {
        return super.ensureBluetoothOn();
    }

    @Override
    public Single<BTDevice> connectToDevice(BTDevice device) {
        // Single.create starts the connection work on each subscription, not when this method is
        // called.
        return Single.create(new BG5SConnectDeviceSubscriber(this, device));
    }

    @Override
    public String getResultKey() {
        return "info_offline_data_num";
    }

    @Override
    public Single<Event> createConnectSingle(Context context, boolean showFeedback) {

        // Single.defer runs the callable on every subscription, so each subscriber gets a new
        // transfer with its own emitter.
        return Single.defer(new BG5sTransferCallable(this, context, showFeedback));
    }

    @Override
    public String getPreferenceKey() {
        return "accessory_pairedBGM";
    }

    @Override
    public Single<List<Event>> loadEvents() {

        return Single.create(new IHealthBG5SOfflineDataSubscriber(this));
    }

}
