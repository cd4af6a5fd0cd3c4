/*
 * Drives a BG5 blood glucose meter through a vendor device manager by supplying the meter-specific
 * action names, JSON keys, error mappings and device class that the shared IHealthDeviceController
 * logic relies on. The constructor registers a callback that turns connection-state changes into
 * connectedDevices, eventErrors and state updates. That callback routes notifications to transfer
 * handling first, then measurement handling, then generic error handling. A Bg5Control is looked
 * up lazily from the paired device, cached in bg5Control and cleared during disconnect cleanup.
 * Connection, live measurement and offline history loading are each returned as RxJava sources
 * built from separate subscriber and callable classes.
 */
package com.fenmero.meadowlark2.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.ellelor.communication.control.Bg5Control;
import com.ellelor.communication.manager.DiscoveryTypeEnum;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.device.BTDevice;
import com.fenmero.meadowlark2.model.device.IHealthBGM;
import com.fenmero.meadowlark2.model.device.IHealthDevice;

import app.bluetooth.callbacks.BG5DeviceConnectSubscriber;
import app.bluetooth.callbacks.BG5OfflineDataSubscriber;
import app.bluetooth.callbacks.BG5TransferCallable;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.joda.time.Instant;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class IHealthBG5Controller extends IHealthDeviceController {

  public Bg5Control bg5Control;

  public IHealthBG5Controller() {
    new ArrayList<>();
    this.registerCallback(new iHealthDevicesCallback() {
      @Override
      public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID, Map manager) {
        // Only statuses 1, 2 and 3 are acted on; any other status is ignored.
        switch (status) {
          case 1: {
            try {
              // A failure while creating the device is not thrown but delivered to
              // connectedDevices as a pair holding the exception, so subscribers receive either a
              // device or an error.
              Pair pair = new Pair(createDevice(mac, deviceType), null);
              Timber.d("mac address " + mac);
              connectedDevices.onNext(pair);
              if (!state.equals("connected_state")) {
                state = "connected_state";
                stateChanges.onNext("connected_state");
              }
            } catch (Exception e) {
              connectedDevices.onNext(new Pair(null, e));
            }
          } break;
          case 2: {
            // Status 2 reports a stopped-by-user error on eventErrors before running the base
            // class disconnect handling.
            eventErrors.onNext(new Pair(null, new Error("status.bluetooth.measure.failed.stoppedByUser")));
            onDisconnected();
          } break;
          case 3: {
            if (!state.equals("disconnected_state")) {
              state = "disconnected_state";
              stateChanges.onNext("disconnected_state");
            }
          } break;
          default: {

          }
        }

      }

      @Override
      public void onDeviceNotify(String mac, String deviceType, String action, String message) {
        Timber.d("device type: " + deviceType + "--mac:" + mac + "--action:" + action + "--message:" + message);
        // The handlers are tried in order, and each returns whether it consumed the action:
        // transfer messages go to eventsSubject and measure messages to eventErrors. Only actions
        // that neither handler claims reach the switch below.
        if (!handleTransferMessage(eventsSubject, action, message)) {
          if (!handleMeasureMessage(eventErrors, action, message)) {
            boolean handled;
            switch (action) {
              case "action_delete_historical_data":
                Timber.d("Deleted Bg History data: " + message);
                handled = true;
                break;
              default:
                handled = false;
                break;
            }

            if (!handled) {
              // Anything still unhandled is passed to the generic error handler together with all
              // three subjects, so subscribers of any of the three pipelines can receive it.
              handleErrorMessage(Arrays.asList(new Subject[]{eventsSubject, connectedDevices, eventErrors}), action, message);
            }
          }
        }

      }

      @Override
      public void onUserStatus(String username, int userStatus) {
        Timber.d("username:" + username + " - userstatus:" + userStatus);
      }
    }, pendingIds);
  }

  @Override
  public Bg5Control getControl() {
    // The control is cached after the first successful lookup. While it is null, it is resolved
    // from the paired device stored by the base class, and null is returned when nothing is paired
    // or the pairing has no MAC address.
    if (bg5Control == null) {
      IHealthBGM device = (IHealthBGM) super.loadPairedDevice();
      if (device == null || device.getMacAddress() == null) {
        return null;
      }
      bg5Control = iHealthDevicesManager.getInstance().getBg5Control(device.getIdentifier());
    }
    return bg5Control;
  }

  @Override
  public Throwable createErrorFromStatus(int i) {
    switch (i) {
      case 0:
        errorMessages.onNext("BG5Error_LowBattery");
        break;
      case 1:
        errorMessages.onNext("BG5Error_ResultOutOfMeasurementRage");
        break;
      case 2:
        errorMessages.onNext("BG5Error_UnvalidReferenceVoltage");
        break;
      case 3:
        errorMessages.onNext("BG5Error_StripUsed");
        break;
      case 4:
        errorMessages.onNext("BG5Error_ErrorOccurInEEPROM");
        break;
      case 5:
        errorMessages.onNext("BG5Error_RoomTemperatureOutOfRange1");
        break;
      case 6:
        errorMessages.onNext("BG5Error_RoomTemperatureOutOfRange2");
        break;
      case 7:
        errorMessages.onNext("BG5Error_TestStripCodingError1");
        break;
      case 8:
        errorMessages.onNext("BG5Error_TestStripCodingError2");
        break;
      case 9:
        errorMessages.onNext("BG5Error_PullOffStripWhenMeasuring");
        break;
      case 10:
        errorMessages.onNext("BG5Error_ShouldPullOffStripAfterReadingResult");
        break;
      case 11:
        errorMessages.onNext("BG5Error_CannotWriteSNOrKey");
        break;
      case 12:
        errorMessages.onNext("BG5Error_NeedSetTime");
        break;
      case 13:
        errorMessages.onNext("BG5Error_StripNumberIsZero");
        break;
      case 14:
        errorMessages.onNext("BG5Error_StripExpired");
        break;
      case 15:
        errorMessages.onNext("BG5Error_CannotMeasureWhenCharging");
        break;
      case 400:
        errorMessages.onNext("BG5Error_InputParametersError");
        break;
      case 403:
        errorMessages.onNext("BG5Error_MeasureModeNotMatch");
        break;
      case 402:
        errorMessages.onNext("BG5Error_FunctionCallOrderError");
        break;
      case 501:
        errorMessages.onNext("BG5Error_CommandNotSupport");
        break;
      case 500:
        errorMessages.onNext("BG5Error_CommandTimeout");
        break;
      default:
        errorMessages.onNext("BG5Error_Unknown");
    }

    String message;
    switch (i) {
      case 12:
        message = "status.bluetooth.BGM.timeNotSet";
        break;
      case 1:
        message = "status.bluetooth.BGM.outOfMeasurementRange";
        break;
      case 18:
        message = "status.bluetooth.BGM.cannotMeasureWhenCharging";
        break;
      case 9:
        message = "status.bluetooth.BGM.stripRemovedDuringMeasuring";
        break;
      case 0:
        message = "status.bluetooth.lowBattery";
        break;
      case 13:
        message = "status.bluetooth.BGM.outOfStrip";
        break;
      case 5:
        message = "status.bluetooth.BGM.tempOutOfRange";
        break;
      case 6:
        message = "status.bluetooth.BGM.tempOutOfRange";
        break;
      case 15:
        message = "status.bluetooth.BGM.cannotMeasureWhenCharging";
        break;
      case 3:
        message = "status.bluetooth.BGM.unusableStrip";
        break;
      case 14:
        message = "status.bluetooth.BGM.stripExpired";
        break;
      default:
        message = "status.bluetooth.transfer.failed";
    }

    return new Throwable(message);
  }

  @Override
  public JSONArray getEventArray(JSONObject jsonObject) throws JSONException {
    // Offline history arrives nested as his_data_bg.history; a missing key makes the org.json
    // getters throw JSONException, which propagates to the caller.
    JSONObject history = jsonObject.getJSONObject("his_data_bg");
    return (history != null) ? history.getJSONArray("history") : null;
  }

  /**
   * This getter and the ones below it return the fixed strings the base class uses to recognise
   * BG5 notifications and to pick fields out of their JSON payloads.
   */
  @Override
  public String getMeasureAction() {
    return "action_value_bg";
  }

  @Override
  public String getErrorAction() {
    return "action_measure_error";
  }

  @Override
  public String getErrorKey() {
    return "error_num";
  }

  @Override
  public String getDeviceTypeFilter() {
    return "BG5";
  }

  @Override
  public String getEventsAction() {
    return "action_historicaldata_bg";
  }

  @Override
  public String getTransferAction() {
    return "action_historicalnum_bg";
  }

  @Override
  public String getResultKey() {
    return "count";
  }

  @Override
  public DiscoveryTypeEnum getDiscoveryType() {
    return DiscoveryTypeEnum.BG5;
  }

  @Override
  public Event parseEvent(JSONObject jsonObject) {
    // The timestamp is taken from measured_at, or from date when measured_at is empty; if both are
    // empty, the current time is used.
    String measuredAt = jsonObject.optString("measured_at");
    if (measuredAt == null || measuredAt.length() == 0) {
      measuredAt = jsonObject.optString("date");
    }

    long start;
    // Start and end are the same instant in whole seconds; for example, a timestamp of 90,500 ms
    // gives start = end = 90.
    long end = (start = (measuredAt.isEmpty() ? new Instant() : parseDateTime(measuredAt)).getMillis() / 1000L);
    Event event = new Event("bloodGlucose", "lark", "external", start, end);
    // Live readings and history records name the value differently, so the first key present among
    // result, result_value and value is used.
    if (jsonObject.has("result")) {
      event.setQuantity(jsonObject.optDouble("result"));
    } else if (jsonObject.has("result_value")) {
      event.setQuantity(jsonObject.optDouble("result_value"));
    } else {
      event.setQuantity(jsonObject.optDouble("value"));
    }

    event.setSourceMethod("automatic");
    event.setSourceType("iHealth");
    return event;
  }

  @Override
  public Single<BTDevice> connectToDevice(BTDevice device) {
    // The connection handshake is carried out by BG5DeviceConnectSubscriber, which is given this
    // controller and the target device.
    return Single.create(new BG5DeviceConnectSubscriber(this, device));
  }

  @Override
  public Completable ensureBluetoothOn() {
    return super.ensureBluetoothOn();
  }

  @Override
  public boolean isDeviceConnected() {
    // Reports connected whenever a Bg5Control can be obtained, and populates the cache as a side
    // effect.
    if (this.getControl() != null)
      return true;
    else
      return false;
  }

  @Override
  public BTDevice loadPairedDevice() {
    return (IHealthBGM) super.loadPairedDevice();
  }

  @Override
  public Class<? extends IHealthDevice> getDeviceClass() {
    return IHealthBGM.class;
  }

  @Override
  public String getPreferenceKey() {
    return "accessory_pairedBGM";
  }

  @Override
  public void startBluetooth(Context context) {
    // Only an Activity can request location permissions; for any other context this method does
    // nothing.
    if (context instanceof Activity) {
      requestLocationPermissions((Activity) context);
    }
  }

  @Override
  public void onConnected(BTDevice device) {
    Timber.d("BGM connected");

    // An extra callback that only logs battery replies is registered under callbackIds, separately
    // from the constructor's callback, which is held under pendingIds.
    registerCallback(new iHealthDevicesCallback() {
      @Override
      public void onDeviceNotify(String mac, String deviceType, String action, String message) {
        switch (action) {
          case "action_battery_bg":
            Timber.d("battery info:" + message);
            break;
        }
      }
    }, callbackIds);
    // getControl must run first so that bg5Control is populated. The device is then asked for its
    // battery level and told to set its time and unit before the base class finishes connection
    // handling.
    this.getControl();
    bg5Control.getBattery();
    bg5Control.setTime();
    bg5Control.setUnit(2);
    super.onConnected(device);
  }

  @Override
  public void onDisconnectCleanup() {
    // Dropping the cached control makes getControl look the device up again on the next use.
    if (bg5Control != null) {
      Timber.d("BG5 is destroyed");
      bg5Control = null;
    }
  }

  @Override
  public Single<Event> createConnectSingle(Context context, boolean showToast) {
    // Single.defer calls the callable again for each subscription, so every subscriber gets a
    // fresh transfer.
    return Single.defer(new BG5TransferCallable(this, context, showToast));
  }

  @Override
  public Single<List<Event>> loadEvents() {
    // Offline history is fetched by BG5OfflineDataSubscriber each time the returned Single is
    // subscribed.
    return Single.create(new BG5OfflineDataSubscriber(this));
  }
}
