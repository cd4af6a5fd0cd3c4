/*
 * Base controller for iHealth Bluetooth devices that turns SDK notifications, each an action
 * string plus a JSON message, into RxJava results. Subclasses supply the action names, JSON keys,
 * discovery type, device filter and single-event parsing. The handle* methods compare an incoming
 * action against those names, push parsed events or errors into a subject or emitter, and return
 * whether they consumed the message. startBluetooth and registerCallback register SDK callbacks
 * whose ids collect in callbackIds until cancelScan unregisters them. scannedDevices and
 * scanRetries are shared with the scan callback across startScan calls, and a disconnection resets
 * state before the subclass cleanup runs.
 */
package com.fenmero.meadowlark2.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.communication.control.DeviceControl;
import com.ellelor.communication.manager.DiscoveryTypeEnum;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.fenmero.meadowlark2.model.Secrets;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.device.BTDevice;
import com.fenmero.meadowlark2.model.device.IHealthDevice;

import app.bluetooth.callbacks.DeviceScanSubscribe;
import app.bluetooth.callbacks.FunctionCheckSubscribe;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.subjects.Subject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeParserBucket;
import org.joda.time.format.FormatUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class IHealthDeviceController extends BTDeviceController {
    /**
     * Resolved once, when the class is initialized, through Secrets, and shared by every
     * controller instance.
     */
    public static final String userName = Secrets.getSecretValue("iHealthUserName");
    public static final String sdkKey = Secrets.getSecretValue("iHealthSDKKey");
    public static final String sdkSecret = Secrets.getSecretValue("iHealthSDKSecret");

    public List<Integer> pendingIds = new ArrayList<>();
    /**
     * Filled by registerCallback when startBluetooth passes this list, and emptied by cancelScan.
     */
    public List<Integer> callbackIds = new ArrayList<>();
    /**
     * A non-null list means a scan is waiting for a result. The scan callback appends the found
     * device, emits the list and then sets the field back to null, so later scan reports do
     * nothing.
     */
    public List<BTDevice> scannedDevices;
    /**
     * Counted up by the scan callback each time a scan ends with no device, and reset to 0 when
     * the retry limit is hit.
     */
    public int scanRetries = 0;

    // Checkity-checks for android location permission.
    public static void requestLocationPermissions(Activity activity) {
        // Collects the denied permissions as comma-separated text and splits it back into an
        // array. With both denied this gives "COARSE,FINE," before the trailing comma is removed,
        // which yields two entries.
        StringBuilder permissionsToRequest = new StringBuilder();

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //If permission/s denied add location service to list
            permissionsToRequest.append(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionsToRequest.append(",");
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //If fine location permission denied add location service to list
            permissionsToRequest.append(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionsToRequest.append(",");
        }

        // When both permissions are already granted the builder stays empty and no request dialog
        // is shown; request code 0 is used either way.
        if (permissionsToRequest.length() > 0) {
            //If list not empty, request permissions
            permissionsToRequest.deleteCharAt(permissionsToRequest.length() - 1);
            ActivityCompat.requestPermissions(activity, permissionsToRequest.toString().split(","), 0);
        }
    }

    public abstract DeviceControl getControl();

    @Override
    public Single<List<BTDevice>> scanForDevices(final Activity activity) {
        // SingleCreate runs DeviceScanSubscribe separately for each subscriber, so nothing happens
        // until subscription.
        return new SingleCreate<>(new DeviceScanSubscribe(this, activity));
    }

    @Override
    public void cancelScan() {
        // Unregisters every id gathered in callbackIds, then clears the list so a second call does
        // nothing. Discovery itself is stopped by disconnect2, not here.
        for (Integer cbId : callbackIds) {
            iHealthDevicesManager.getInstance().unRegisterClientCallback(cbId);
        }
        callbackIds.clear();
    }

    @Override
    public void disconnect2() {
        iHealthDevicesManager.getInstance().stopDiscovery();
    }

    @Override
    public Single<Event> createConnectSingle(Context context, final boolean forceScan) {
        return new SingleCreate<>(new FunctionCheckSubscribe(this, context));
    }

    /**
     * Inclusive bounds for bloodGlucose quantities in parseEvents. They are static and mutable, so
     * a change affects every controller.
     */
    public static double maxGlucose = 500;
    public static double minGlucose = 20;

    public List<Event> parseEvents(JSONArray eventsJSONArray) throws JSONException {
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < eventsJSONArray.length(); i++) {
            // Each array element must be a JSONObject; any other element fails the cast.
            Event newEvent = parseEvent((JSONObject)eventsJSONArray.get(i));
            // Filter out glucose events with a missing or too extreme a glucose value
            boolean passesMaxAndMinGlucoses = !(newEvent.getType().equals("bloodGlucose")
                    && (newEvent.getQuantity() == null
                    || !(newEvent.getQuantity().doubleValue() >= minGlucose)
                    || !(newEvent.getQuantity().doubleValue() <= maxGlucose)));

            // Only bloodGlucose events can be dropped. For example, 20 and 500 pass while 19.9,
            // 501 and a null quantity are filtered out. The negated comparisons also drop NaN,
            // because every comparison with NaN is false. All other event types pass unchanged.
            if (passesMaxAndMinGlucoses) {
                events.add(newEvent);
            } else {
                Timber.i("Filtering out event %1s", newEvent.toString());
            }
        }
        return events;
    }

    /**
     * Builds the class from getDeviceClass through reflection. That class needs a (String mac,
     * String type) constructor, or NoSuchMethodException is thrown; constructor failures arrive
     * wrapped in InvocationTargetException.
     */
    public IHealthDevice createDevice(String mac, String type)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return getDeviceClass()
                .getDeclaredConstructor(String.class, String.class)
                .newInstance(mac, type);
    }

    @Override
    public Class<? extends IHealthDevice> getDeviceClass() {
        return IHealthDevice.class;
    }

    @SuppressWarnings({ "FieldCanBeLocal", "Unused" })
    public static int unsetValue = -1;

    public abstract String getErrorAction();
    public abstract String getErrorKey();

    /**
     * Subclasses can override this to map statuses to specific errors. Here every status becomes a
     * Throwable whose message is the number, so status 4 gives a message of "4".
     */
    public Throwable createErrorFromStatus(int status) {
        switch (status) {
            default:
                return new Throwable(String.valueOf(status));
        }
    }

    /**
     * Returns true only when the action equals this controller's error action; an empty error
     * action disables matching entirely. optInt yields 0 when the error key is missing or not a
     * number, so such a message still produces status 0. Unparseable JSON falls back to a generic
     * transfer-failed error for every subject.
     */
    public boolean handleErrorMessage(List<Subject> subjects, String action, String message) {
        if (!getErrorAction().isEmpty() && action.equals(getErrorAction())) {
            Timber.d("iHealth error: " + message);

            try {
                int status = new JSONObject(message).optInt(getErrorKey());
                for (Subject sub : subjects) {
                    sub.onNext(new Pair<>(
                            null,
                            createErrorFromStatus(status)
                    ));
                }
            } catch (Exception e) {
                for (Subject sub : subjects) {
                    sub.onNext(new Pair<>(
                            null,
                            new Error("status.bluetooth.transfer.failed")
                    ));
                }
            }

            // True is returned even when parsing failed, so the caller treats the message as
            // consumed.
            return true;
        }

        return false;
    }

    /**
     * Uses the same matching as handleErrorMessage but terminates a single emitter instead of
     * feeding subjects. An action that does not match leaves the emitter pending, and unparseable
     * JSON fails it with defaultError.
     */
    public void handleEmitterError(String action, String message, SingleEmitter<?> emitter, String defaultError) {
        if (!getErrorAction().isEmpty() && action.equals(getErrorAction())) {
            try {
                int status = new JSONObject(message).optInt(getErrorKey());
                emitter.onError(
                        createErrorFromStatus(status)
                );
            } catch (Exception e) {
                emitter.onError(
                        new Error(defaultError)
                );
            }
        }
    }

    /**
     * No-op hook that subclasses may override.
     */
    public void prepare(Context context) { }

    /**
     * Returns true when the action was one of the three transfer actions. Because
     * getNoEventsAction and getTransferAction default to "", an empty action string is caught by
     * the no-events branch unless a subclass overrides them.
     */
    public boolean handleTransferMessage(Subject<List<Event>> outputStream, String action, String message) {
        if (action.equals(getEventsAction())) {
            try {
                List<Event> parsedEvents = parseEvents( getEventArray(new JSONObject(message)) );
                Timber.d("retrieved # of events " + parsedEvents.size());
                outputStream.onNext(parsedEvents);
            } catch (JSONException e) {
                e.printStackTrace();
                outputStream.onNext(new ArrayList<>());
            }
        } else if (action.equals(getNoEventsAction())) {
            outputStream.onNext(new ArrayList<>());
        } else if (action.equals(getTransferAction())) {
            try {
                int status = (new JSONObject(message)).getInt(getResultKey());
                // Status 0 is turned into an empty event list. Any other status emits nothing but
                // still counts as handled.
                if (status == 0) {
                    outputStream.onNext(new ArrayList<>());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                outputStream.onError(
                        new Error("status.bluetooth.transfer.failed")
                );
            }
        } else {
            return false;
        }

        return true;
    }

    public String getTransferAction() {
        return "";
    }

    /**
     * The SDK assigns the id, and the filter limits this callback to getDeviceTypeFilter's device
     * type. When idList is null, the caller must unregister the id itself, because cancelScan only
     * covers ids stored in callbackIds.
     */
    public int registerCallback(iHealthDevicesCallback callback, List<Integer> idList) {
        int id = iHealthDevicesManager.getInstance().registerClientCallback(callback);
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(id, getDeviceTypeFilter());
        if (idList != null)
            idList.add(id);
        return id;
    }

    @Override
    public void startBluetooth(Context context) {
        if (context instanceof Activity) {
            requestLocationPermissions((Activity) context);
        }

        // Callback used to receive device connection status and device user information
        registerCallback(new iHealthDevicesCallback() {
            @Override
            public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID, Map manufactorData) {
                // Only status 2 is handled, and it triggers onDisconnected. Other statuses are
                // ignored.
                switch (status) {
                    case 2:
                        IHealthDeviceController.this.onDisconnected();
                }
            }

            @Override
            public void onUserStatus(final String username, final int userStatus) {
                Timber.d("username:" + username + " - userstatus:" + userStatus);
            }
        }, callbackIds);
    }

    /**
     * Returns true when the message was the measure or stop action, so the caller can stop routing
     * it.
     */
    public boolean handleMeasureMessage(Subject<Pair<Event, Error>> eventsSubject, String action, String message) {
        // A parse failure is sent as a pair holding an Error wrapping the exception and leaves the subject open, so
        // later measurements still arrive. The stop action instead terminates the subject through
        // onError.
        if (action.equals(getMeasureAction())) {
            Timber.d("--action:" + action + "--message:" + message);

            try {
                Event event = parseEvent(new JSONObject(message));
                eventsSubject.onNext(new Pair<>(event, null));
            } catch (Exception e) {
                e.printStackTrace();
                eventsSubject.onNext(new Pair<>(null, new Error(e)));
            }

            return true;
        } else if (action.equals(getStopAction())) {
            eventsSubject.onError(
                    new Error("status.bluetooth.measure.failed.stoppedByUser")
            );

            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts SDK discovery for the subclass's device type. Results arrive through the registered
     * callbacks, such as onScanDevice and onScanFinish.
     */
    public void startScan() {
        DiscoveryTypeEnum iHealthDiscover = getDiscoveryType();
        Timber.d("Scanning device - type " + iHealthDiscover);
        iHealthDevicesManager.getInstance().startDiscovery(iHealthDiscover);
    }

    // Parses a "yyyy-MM-dd HH:mm:ss" timestamp into an Instant
    public Instant parseDateTime(String dateString) {
        // The whole text must match. A 19-character input that fully matches is accepted. The same
        // text followed by " Z" stops at 19 of 21 and throws, reporting position 19.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        // The formatter has no zone set, so Joda interprets the text in its default time zone.
        DateTime zonedDateTime = formatter.parseDateTime(dateString);
        // Only the epoch milliseconds are kept, so the zone used for parsing is dropped.
        return new Instant(zonedDateTime.getMillis());
    }

    public abstract DiscoveryTypeEnum getDiscoveryType();
    public abstract String getDeviceTypeFilter();

    public abstract String getEventsAction();
    public abstract String getMeasureAction();
    public String getNoEventsAction() {
        return "";
    }
    public String getResultKey() {
        return "";
    }
    public String getStopAction() {
        return "";
    }

    public abstract void onDisconnectCleanup();
    public abstract JSONArray getEventArray(JSONObject object) throws JSONException;
    public abstract Event parseEvent(JSONObject eventJSON);

    @Override
    public void onDisconnected() {
        if (!state.equals("disconnected_state")) {
            state = "disconnected_state";
            stateChanges.onNext("disconnected_state");
        }
        Timber.d("===Disconnected===");
        device = null;
        scanning = false;
        onDisconnectCleanup();
    }

    @Override
    public void disconnectDevice() {
        // Does nothing when the subclass has no DeviceControl available.
        if (getControl() != null) {
            getControl().disconnect();
        }
    }
}
