/*
 * Base for Bluetooth device controllers: subclasses supply the device class, the preference key,
 * scanning, connecting and event loading. This class stores the paired device as JSON in server
 * preferences and tracks the connected device and connection state. It publishes results through
 * PublishSubjects, which give late subscribers nothing already emitted. Several connection chains
 * begin with ensureBluetoothOn, which checks the Bluetooth state before deferring to the connect
 * step. continuouslyTryToConnect uses the searching flag and the stored activity so a new attempt
 * starts only when none is running or the owner of the running one is destroyed. persistNewEvents
 * drops already stored events before handing the rest on.
 */
package com.fenmero.meadowlark2.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.device.BTDevice;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.ParseUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.completable.CompletableDefer;
import io.reactivex.internal.operators.completable.CompletableEmpty;
import io.reactivex.internal.operators.completable.CompletableFromObservable;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.StringHelpers;

import app.bluetooth.callbacks.EmitterErrorConsumer;
import app.bluetooth.callbacks.BluetoothOffErrorConsumer;
import app.bluetooth.callbacks.ContinuousConnectErrorConsumer;
import app.bluetooth.callbacks.PairedDeviceConsumer;
import app.bluetooth.callbacks.PairingErrorLogger;
import app.bluetooth.callbacks.EmitPairConsumer;
import app.bluetooth.callbacks.DeviceConnectCallable;
import app.bluetooth.callbacks.SaveSyncTimeFunction;
import app.bluetooth.callbacks.DeviceConnectedConsumer;
import app.bluetooth.callbacks.MeasurementStateAction;
import app.bluetooth.callbacks.DeviceStateAction;
import app.bluetooth.callbacks.BluetoothCheckOnSubscribe;
import app.bluetooth.callbacks.BluetoothEventConsumer;
import app.bluetooth.callbacks.DevicePickerSingleFunction;
import app.bluetooth.callbacks.RecentEventFilter;
import app.bluetooth.callbacks.BluetoothOffErrorConsumer2;
import app.bluetooth.callbacks.ConnectedStateAction2;
import app.bluetooth.callbacks.ScanListenerSubscriber;
import app.bluetooth.callbacks.BTDeviceSyncFunction;

import app.rx.NewEventFilter;
import app.rx.StartTimeCollector;

import timber.log.Timber;

public abstract class BTDeviceController {
  /**
   * The currently connected device; isDeviceConnected depends on it and onDisconnected clears it.
   */
  public BTDevice device;

  public Event lastEvent;

  /**
   * scanning is cleared on connect and on disconnect; searching marks a continuouslyTryToConnect
   * attempt that is under way.
   */
  public boolean scanning = false;
  public boolean searching = false;
  /**
   * The activity that owns the current reconnect attempt; later callers are compared against it to
   * detect duplicates.
   */
  public Activity activity = null;

  public Subject<Pair<BTDevice, Error>> connectedDevices = PublishSubject.create();
  public Subject<Pair<List<BTDevice>, Error>> scanResults = PublishSubject.create();
  public Subject<String> stateChanges = PublishSubject.create();
  public Subject<String> errorMessages = PublishSubject.create();

  /**
   * onConnected moves this to "connected_state" and emits on stateChanges only when the value
   * actually changes.
   */
  public String state = "disconnected_state";


  public Subject<Integer> connectionAttempts = PublishSubject.create();

  public void onContextReady(Context context) { }
  public void connectIfAvailable(Context context) {
    // Only connect if Bluetooth is on.
    if (BluetoothUtils.isBluetoothEnabled()) {
      startBluetooth(context);
    }
  }

  public abstract void startBluetooth(Context context);
  public abstract void cancelScan();
  public abstract void disconnectDevice();

  public Subject<List<Event>> eventsSubject = PublishSubject.create();
  public Subject<Pair<Event, Error>> eventErrors = PublishSubject.create();

  public abstract Class<? extends BTDevice> getDeviceClass();
  public abstract void disconnect2();
  public abstract Single<BTDevice> connectToDevice(BTDevice device);
  public abstract Single<List<Event>> loadEvents();
  public int pairingAttempts = 0;

  public void subscribeEmitter(SingleEmitter emitter) {
    // Completes the emitter from the next pair on connectedDevices; the subscription is tied to
    // the emitter, so disposing the Single also unsubscribes.
    emitter.setDisposable(connectedDevices.subscribe(new EmitPairConsumer(emitter),
            new EmitterErrorConsumer(emitter),
            Functions.EMPTY_ACTION, Functions.emptyConsumer()));
  }

  public abstract Single<Event> createConnectSingle(Context context, boolean force);
  public abstract String getPreferenceKey();

  /**
   * Checks Bluetooth and runs the connect step first, then loads events; SaveSyncTimeFunction
   * turns the loaded list into the returned integer.
   */
  public Single<Integer> connectAndCount(Context context) {
    return
      ensureBluetoothOn()
      .andThen(loadEvents().flatMap(new SaveSyncTimeFunction(this, context)));
  }

  public boolean isScanResetNeeded() {return false;}
  /**
   * Builds a Completable from a Bluetooth check against the given status key; every caller here
   * passes the Bluetooth-off key.
   */
  public Completable statusCompletable(String stateExpected) {
    BluetoothCheckOnSubscribe bluetoothCf = new BluetoothCheckOnSubscribe(stateExpected);
    return new CompletableCreate(bluetoothCf);
  }

  public Completable connectDevice(BTDevice device) {
    // When already connected, completes at once without reconnecting. Otherwise the returned
    // Completable keeps only the success or failure of connectToDevice, after
    // DeviceConnectedConsumer has received the device.
    if (isDeviceConnected()) {
      Timber.d("paired device is already connected");
      return CompletableEmpty.INSTANCE;
    } else {
      String name = StringHelpers.newBuilderWith("connecting Device ")
        .append(device.toString())
        .toString();

      Timber.d(name);
      Single<BTDevice> connection = connectToDevice(device).doOnSuccess(new DeviceConnectedConsumer(this));
      return new CompletableFromSingle<>(connection);
    }
  }

  public void continuouslyTryToConnect(Activity activity, String checkpoint) {
    Timber.d("ContinuouslyTryToConnect has been called");
    // A destroyed caller never starts a search.
    if (activity.isDestroyed()) {
      Timber.d("the currect activity has been destroyed, this thread will be killed.");
      return;
    }

    // While a search runs, a second call from the same activity is a duplicate. A different
    // activity takes over only if the owner is destroyed; otherwise it gives up.
    if (searching) {
      Timber.d("Already searching from");
      if (activity.equals(this.activity)) {
        Timber.d("the same activity, this thread is a duplicate and will be killed.");
        return;
      } else {
        Timber.d("a different activity");
        if (this.activity.isDestroyed()) {
          Timber.d("that is now destroyed, this thread will continue searching.");
          searching = false;
          this.activity = activity;
        } else {
          Timber.d("that is not destroyed. This thread will stop searching. "
                  + "It is possible that an error occurred.");
          return;
        }
      }
    } else {
      Timber.d("No other thread is currently searching");
      if (this.activity == null) {
        Timber.d("prior activity is null, will be set to current activity, searching will continue.");
      } else {
        Timber.d("prior activity is non-null, will be set to current activity, searching will continue.");
      }
      // With no search running, this caller becomes the owner.
      this.activity = activity;
    }

    if (hasPairedDevice()) {
      Timber.d("device is paired, will try to connect, searching set to 'true'.");
      // searching is set before subscribing so that a repeat call from the same activity returns
      // early. The check and connect run on the io scheduler, must finish within 15 seconds, and
      // report back on the main thread.
      searching = true;
      ensureBluetoothOn()
              .timeout(15L, TimeUnit.SECONDS)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ConnectedStateAction2(this), new ContinuousConnectErrorConsumer(this, checkpoint, activity));
    } else {
      Timber.d("no device is paired. Will stop continuously trying to connect.");
    }
  }

  public void onConnected(BTDevice d) {
    try {
      // Emitted first, so a Single waiting in subscribeEmitter completes even if the logging below
      // fails.
      connectedDevices.onNext(new Pair<BTDevice, Error>(d, null));
      if (!state.equals("connected_state")) {
        state = "connected_state";
        stateChanges.onNext(state);
      }

      this.scanning = false;
      String logMsg = "===Connected=== Device "
              + ServerInterface.getObjectMapper().writeValueAsString(device);
      Timber.d(logMsg);
    } catch (Exception err) {
      Timber.d(err);
    }
  }

  public void onDisconnected() {
    Timber.d("===Disconnected===");
    this.device = null;
    this.scanning = false;
  }

  public  Subject<List<Event>> getEventsSubject() {
    return eventsSubject;
  }

  public  Subject<Pair<Event, Error>> getEventErrorSubject() {
    return eventErrors;
  }

  public BTDevice loadPairedDevice() {
    String key = getPreferenceKey();
    Class<? extends BTDevice> deviceClass = getDeviceClass();
    Regions awsRegion = UserUtils.awsRegion;

    try {
      // A missing key falls back to "{}", which the mapper reads as an object with default fields,
      // so callers check exists() rather than testing for null alone.
      String json = UserUtils.getServerPreferences().getString(key, "{}");
      return ServerInterface.getObjectMapper().readValue(json, deviceClass);
    } catch (Exception ex) {
      StringBuilder logMsgBuilder = StringHelpers.newBuilderWith("Exception in parsing : ")
              .append(ex.toString());
      Timber.d(logMsgBuilder.toString());
      return null;
    }
  }

  public boolean isDeviceConnected() {
   return device != null && device.exists();
  }

  public boolean hasPairedDevice() {
    // Reads and parses the stored device twice, once for each check.
    return loadPairedDevice() != null && loadPairedDevice().exists();
  }

  public Completable ensureBluetoothOn() {
    // The defer makes DeviceConnectCallable run at subscription time and only after the Bluetooth
    // check completes; a failed check skips the connect step.
    return (statusCompletable("status.bluetooth.failed.bluetoothOff"))
            .andThen(new CompletableDefer(new DeviceConnectCallable(this)));
  }

  public Completable ensureConnected(Context context, boolean startSync) {
    // startSync is passed to createConnectSingle as its force flag, and BTDeviceSyncFunction then
    // turns the resulting event into a Completable.
    return ensureBluetoothOn()
            .andThen(createConnectSingle(context, startSync).flatMapCompletable(new BTDeviceSyncFunction(this, context)));
  }

  public void retryOnBluetooth(String checkPoint, String categoryId, Activity activity) {
    // Subscribes at once: a passing check runs MeasurementStateAction with the checkpoint and
    // category, and a failure goes to BluetoothOffErrorConsumer2.
    statusCompletable("status.bluetooth.failed.bluetoothOff")
            .subscribe(new MeasurementStateAction(this, activity, checkPoint, categoryId),
                    new BluetoothOffErrorConsumer2(this));
  }

  public Completable startScanning(Activity activity) {
    Timber.d("start scanning");
    List<BTDevice> devices = new ArrayList<>();
    // Subclasses that need it reset the Bluetooth adapter before scanning and mark the controller
    // as scanning.
    if (isScanResetNeeded()) {
      BluetoothUtils.resetBluetooth();
      this.scanning = true;
    }

    // The scan is started here and not awaited. The returned chain waits for the scan listener's
    // result (or error, which is only logged here) and then connects the picked device.
    scanForDevices(activity).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(), PairingErrorLogger.INSTANCE);
    // The chain checks Bluetooth, waits for the scan listener's list, lets
    // DevicePickerSingleFunction pick one device, hands it to PairedDeviceConsumer, then connects
    // it. doOnError logs failures but still passes them on to the subscriber.
    return statusCompletable("status.bluetooth.failed.bluetoothOff")
            .andThen(new SingleCreate<List<BTDevice>>(new ScanListenerSubscriber(this)))
            .subscribeOn(Schedulers.io())
            .flatMap(new DevicePickerSingleFunction(this, activity))
            .doOnSuccess(new PairedDeviceConsumer(this))
            .flatMapCompletable(this::connectDevice)
            .doOnError(PairingErrorLogger.INSTANCE);
  }

  public int getPairingTitleRes() {return R.string.pairing;}
  public abstract Single<List<BTDevice>> scanForDevices(Activity activity);

  public void resetAndRetry(String checkPoint, String categoryId, Activity activity) {
    // Resets the attempt count before checking Bluetooth, so the retry starts from zero.
    pairingAttempts = 0;
    statusCompletable("status.bluetooth.failed.bluetoothOff")
            .subscribe(new DeviceStateAction(this, activity, checkPoint, categoryId),
                    new BluetoothOffErrorConsumer(this));
  }

  public void persistPairedDevice(BTDevice device) {
    Timber.d("persisted paired device");
    try {
      String key = getPreferenceKey();
      // Stored as a map under the subclass's key; a failure is only logged, so the caller cannot
      // tell whether the device was saved.
      UserUtils.setPreference(key, ParseUtils.parseMap(device));
    } catch (Exception e) {
      Timber.d("exception in persisting paired device" + e);
    }
  }

  public Completable persistNewEvents(List<Event> events, Context context) {
    StringBuilder nameBuilder =
            StringHelpers.newBuilderWith("persist new Bluetooth device data ")
            .append(events.size());
    Timber.d(nameBuilder.toString());

    // Keyed by start time, so when several events share one, the last in the list wins: start
    // times A, A, B give two events.
    Map<Object, Event> eventMap = new HashMap<>();
    for (int i = 0; i < events.size(); i++) {
      Event event = events.get(i);
      eventMap.put(event.getStartTime(), event);
    }
    List<Event> newEvents = new ArrayList<>(eventMap.values());
    HashSet existingDates = new HashSet<>();
    // Fills existingDates with the start times already stored, inside a transaction.
    // NewEventFilter then keeps only events whose start time is not in that set; with B stored,
    // only A is left.
    ActivityUtils.executeTransaction(new StartTimeCollector(newEvents, existingDates));
    // blockingGet does this filtering on the calling thread when persistNewEvents is called, not
    // when the returned Completable is subscribed.
    List<Event> itemsNotMatchingExistingDates =
        new ObservableFromIterable<>(newEvents).filter(new NewEventFilter(existingDates)).toList().blockingGet();

    // A null or empty result at either stage means nothing is new and recent, and the method
    // returns a Completable that completes at once.
    List<Event> recentEvents = null;
    if (itemsNotMatchingExistingDates != null && !itemsNotMatchingExistingDates.isEmpty()) {
      recentEvents = new ObservableFromIterable<>(itemsNotMatchingExistingDates)
        .filter(RecentEventFilter.instance)
        .toList()
        .blockingGet();
    }
    if (recentEvents != null && !recentEvents.isEmpty()) {
      Observable<Event> sendOut = new ObservableFromIterable<>(recentEvents);
      // Each remaining event goes to BluetoothEventConsumer when the Completable is subscribed;
      // the order follows the HashMap, not the input order.
      Observable<Event> observable = sendOut.doOnNext(new BluetoothEventConsumer(this, context));
      return new CompletableFromObservable<>(observable);
    } else {
      return CompletableEmpty.INSTANCE;
    }
  }
}
