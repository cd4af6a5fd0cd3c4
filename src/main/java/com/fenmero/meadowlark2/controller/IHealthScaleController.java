/*
 * Connects to an iHealth HS2 weight scale and turns its readings into weight Events. The
 * constructor registers a ScaleDeviceCallback, which pushes history lists into eventsSubject2 and
 * (event, error) pairs into measurementSubject. The base class reads those subjects through
 * getEventsSubject and getEventErrorSubject. The Hs2Control for the paired device is fetched
 * lazily and cached in hs2Control until onDisconnectCleanup drops it. Contexts pushed into
 * contextSubject are debounced and passed to an auto-connect consumer, while createConnectSingle
 * starts a live measurement and waits for the first pair.
 */
package com.fenmero.meadowlark2.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.ellelor.communication.control.Hs2Control;
import com.ellelor.communication.manager.DiscoveryTypeEnum;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.device.BTDevice;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bluetooth.callbacks.EventPairUnwrapFunction;
import app.bluetooth.callbacks.IHealthScaleStopAction;
import app.bluetooth.callbacks.ScaleAutoConnectConsumer;
import app.bluetooth.callbacks.ScaleConnectSubscriber;
import app.bluetooth.callbacks.ScaleDisconnectConsumer;
import app.bluetooth.callbacks.ScaleOfflineDataSubscriber;
import app.bluetooth.callbacks.ThrowableLogConsumer;

import timber.log.Timber;

public final class IHealthScaleController extends IHealthDeviceController {

  public static final int DEFAULT_VALUE = 0;

  /**
   * Cache for the paired scale's control. getControl fills it on first use, and
   * onDisconnectCleanup nulls it so the next call fetches a fresh one.
   */
  public Hs2Control hs2Control;

  /**
   * Drives auto-connect. Only the last context of a burst reaches ScaleAutoConnectConsumer.
   */
  public final Subject<Context> contextSubject = PublishSubject.create();
  public Subject<List<Event>> eventsSubject2 = PublishSubject.create();
  /**
   * Holds live results, plus a null event with an error when the connection reports status 2.
   */
  public Subject<Pair<Event, Error>> measurementSubject = PublishSubject.create();

  public IHealthScaleController() {
    super();
    // Device callbacks go to ScaleDeviceCallback, which routes them into the subjects below.
    registerCallback(new ScaleDeviceCallback(this), pendingIds);

    // Debounce waits for 1000 ms of quiet, so contexts pushed at 0 ms and 400 ms give one call
    // with the second context at about 1400 ms.
    contextSubject.debounce(1000L, TimeUnit.MILLISECONDS)
        .subscribe(new ScaleAutoConnectConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
  }

  @Override
  public void prepare(Context context) {
    // getControl may create and cache the control here. Metric users pass 1 and all others pass 2.
    if (getControl() != null) {
      getControl().measureOnline(UserUtils.isMetricUser() ? 1 : 2, 123);
    }
  }

  @Override
  public Event parseEvent(JSONObject rawEvent) {
    Timber.d("new Bluetooth device data " + rawEvent.toString());
    // optString returns an empty string for a missing key, so a reading without a date gets the
    // current time.
    String dateString = rawEvent.optString("measurement_date_hs");
    Instant date;
    if (dateString.isEmpty()) {
      date = new Instant();
    } else {
      date = parseDateTime(dateString);
    }
    // Seconds since the epoch, used for both start and end. Integer division drops the fraction,
    // so 12,345 ms becomes 12 s.
    long timestamp = date.getMillis() / 1000;
    Event event = new Event("weight", "lark", "external", timestamp, timestamp);
    // A raw value of 50 becomes 110.231. A missing "value" gives NaN from optDouble, and the
    // quantity stays NaN.
    event.setQuantity(rawEvent.optDouble("value") * 2.20462);
    event.setSourceMethod("automatic");
    event.setSourceType("iHealth");
    return event;
  }

  @Override
  public DiscoveryTypeEnum getDiscoveryType() {
    return DiscoveryTypeEnum.HS2;
  }

  @Override
  public JSONArray getEventArray(JSONObject result) throws JSONException {
    return result.getJSONArray("history_data");
  }

  @Override
  public Single<BTDevice> connectToDevice(BTDevice device) {
    return Single.create(new ScaleConnectSubscriber(this, device));
  }

  @Override
  public void onDisconnectCleanup() {
    if (hs2Control != null) {
      Timber.d("HS2 is destroyed");
      hs2Control = null;
    }
  }

  @Override
  public void onContextReady(Context context) {
    Timber.d("Did auto connect...");
    // Runs only when there is no usable connection and no scan in progress. Once Bluetooth is on
    // and two seconds have passed, IHealthScaleStopAction runs with the context; errors are only
    // logged.
    if ((!isDeviceConnected() || getControl() == null) && !searching) {
      ensureBluetoothOn().delay(2, TimeUnit.SECONDS)
          .subscribe(new IHealthScaleStopAction(this, context), ThrowableLogConsumer.instance
          );
    }
  }

  @Override
  public Hs2Control getControl() {
    if (hs2Control == null) {
      hs2Control = iHealthDevicesManager.getInstance().getHs2Control(loadPairedDevice().getIdentifier());
    }
    return hs2Control;
  }

  @Override
  public Subject<List<Event>> getEventsSubject() {
    return eventsSubject2;
  }

  @Override
  public Subject<Pair<Event, Error>> getEventErrorSubject() {
    return measurementSubject;
  }

  @Override
  public Single<Event> createConnectSingle(Context context, boolean automaticReconnect) {
    prepare(context);
    // Only pairs emitted after the returned Single is subscribed are seen. firstOrError takes the
    // first one, or errors if the subject completes first.
    return measurementSubject.firstOrError().map(EventPairUnwrapFunction.instance);
  }

  @Override
  public Completable startScanning(Activity activity) {
    // The scan's completion is held back 10 seconds before connectAndCount starts. Its result goes
    // to ScaleDisconnectConsumer and is then dropped by the Completable wrapper.
    Single<?> single = super.startScanning(activity).delay(10, TimeUnit.SECONDS)
        .andThen(connectAndCount(activity))
        .doOnSuccess(new ScaleDisconnectConsumer(this, activity));
    return Completable.fromSingle(single);
  }

  @Override
  public Single<List<Event>> loadEvents() {
    Timber.d("Retrieve data as events...");
    return Single.create(new ScaleOfflineDataSubscriber(this));
  }

  @Override
  public boolean isScanResetNeeded() {
    return true;
  }

  @Override
  public String getDeviceTypeFilter() {
    return "HS2";
  }

  @Override
  public String getErrorAction() {
    return "error_hs";
  }

  @Override
  public String getErrorKey() {
    return "error_num";
  }

  @Override
  public String getEventsAction() {
    return "historical_data_hs";
  }

  @Override
  public String getNoEventsAction() {
    return "action_no_historical_data";
  }

  @Override
  public String getMeasureAction() {
    return "online_result_hs";
  }

  @Override
  public String getPreferenceKey() {
    return "accessory_pairedWeightScale";
  }

  @Override
  public int getPairingTitleRes() {
    return R.string.pairing_guide_scale;
  }
}
