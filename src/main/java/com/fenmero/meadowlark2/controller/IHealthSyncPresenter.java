/*
 * Base presenter for iHealth device sync screens. initialize reads brand and type from the bundle,
 * picks the matching BTDeviceController, loads the subclass's instruction model and wires the
 * controller's streams to the screen. Four controller streams go to small observers that call
 * onStateUpdate, runAction and onEventsReceived on the main thread until the activity is
 * destroyed. A 5-second interval drives transfers until SyncNotPendingFilter first rejects a tick.
 * requestedStates holds the actions in flight, so runAction ignores a repeat until that action's
 * Completable terminates.
 */
package com.fenmero.meadowlark2.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.MultistepProcessActivity;
import com.fenmero.meadowlark2.activity.UserDrivenConversationActivity;
import com.fenmero.meadowlark2.model.Alert;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.BTDeviceInstructionsStatesAndAlerts;
import com.fenmero.meadowlark2.model.LarkColor;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.AlertUtils;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.format.DateTimeFormat;

import app.bluetooth.callbacks.ActivityResultConsumer;
import app.bluetooth.callbacks.IntegerIgnoreConsumer;
import app.bluetooth.callbacks.RemoveKeyAction;
import app.bluetooth.callbacks.SyncDeviceOnSubscribe;
import app.bluetooth.callbacks.SyncNotPendingFilter;
import app.bluetooth.callbacks.SyncStartConsumer;
import app.bluetooth.callbacks.ThrowableLogConsumer;
import app.bluetooth.callbacks.TransferFunction;

import rx_activity_result2.RxActivityResult;

import timber.log.Timber;

public abstract class IHealthSyncPresenter implements Serializable, AlertUtils.AlertInterface, MultistepProcessActivity.MultistepProcessPresenterInterface {
  public MultistepProcessActivity activity;
  public String deviceType;
  public String deviceBrand;
  /**
   * Action keys currently running. runAction adds a key before starting its Completable and
   * RemoveKeyAction removes it on termination; Reporter also receives this set.
   */
  public Set<String> requestedStates;
  public BTDeviceController deviceController;
  /**
   * Display state for each state name, taken from the instruction model.
   */
  public Map<String, BTDeviceInstructionsStatesAndAlerts.BTDeviceInstructionsModelState> states;
  public Map<String, Alert> alerts;
  /**
   * Set while an editor opened for a result is pending, to block a second launch.
   */
  public boolean waitingForResult = false;
  public String currentState;
  public boolean connectionRequested = false;
  /**
   * Newest event received so far; null until a non-empty list reaches onEventsReceived.
   */
  public Event latestEvent = null;


  @Override
  public void initialize(Bundle bundle, MultistepProcessActivity multistepActivity) {
    activity = multistepActivity;
    deviceBrand = bundle.getString("device_brand");
    deviceType = bundle.getString("device_type");
    deviceController = BluetoothUtils.getDeviceController(deviceType, deviceBrand);
    requestedStates = new HashSet<>();
    // Instructions must load before subscribeToStreams, which ends with showState reading states.
    // Any exception here finishes the activity with RESULT_CANCELED.
    try {
      BTDeviceInstructionsStatesAndAlerts model = loadInstructions();
      states = model.states;
      alerts = model.alerts;
      subscribeToStreams();
      // The watcher gets the controller's stateChanges subject and is subscribed without handlers.
      BluetoothUtils.watchBluetoothState(activity, 1000, deviceController.stateChanges).subscribe();
    } catch (Exception e) {
      Timber.d(e);
      activity.finishWithResult(Activity.RESULT_CANCELED);
    }
  }

  @Override
  public void onAction(String action) {
    // Runs the action on the device; IHealthScaleSyncPresenter overrides this to show an alert
    // instead.
    runAction(action);
  }

  @Override
  public Activity getActivity() {
    return activity;
  }

  // Abstract methods that must be implemented by specific subclasses
  public abstract BTDeviceInstructionsStatesAndAlerts loadInstructions() throws Exception;

  public abstract boolean onStateUpdate(String state);

  public abstract void showState(String state);

  public abstract void onEventsReceived(List<Event> events);

  public void showResult() {
    // Nothing is drawn before an event exists. The subtitle shows the event's end time in Joda's
    // short date-time style for the default locale.
    if (latestEvent != null) {
      String machineResult = latestEvent.getValueString(this.activity);
      String lastResultTimeText = String.format(
          "Taken at %s", DateTimeFormat.shortDateTime().print(latestEvent.getEndDateTime())
      );
      Timber.d(
          "Measurement message " + machineResult + " date message " + lastResultTimeText
      );
      activity.setTextBoxCenterText(
          Attachment.Text.create(machineResult, LarkColor.fromText("black"))
      );
      activity.setSubtitle(
          Attachment.Text.create(lastResultTimeText, LarkColor.fromText("black"))
      );
    }
  }

  public void showHelp(List<UserDrivenTopic> topics) {
    if (topics != null) {
      // Only the first topic's sections are shown, under the title "Help" with empty text. The
      // help screen's result goes to ActivityResultConsumer, and errors are logged.
      new RxActivityResult.Builder<>(
          activity
      ).startIntent(
          new Intent(
              this.activity, UserDrivenConversationActivity.class
          ).putExtra(
              "title", "Help"
          ).putExtra(
              "text", ""
          ).putExtra(
              "sections", topics.get(0).getSections()
          )
      ).subscribe(
          new ActivityResultConsumer(this),
          ThrowableLogConsumer.instance,
          Functions.EMPTY_ACTION, Functions.emptyConsumer()
      );

      // Applied after the start so the help screen slides up while this one fades out.
      activity.overridePendingTransition(
          R.anim.slide_up,
          R.anim.fade_out
      );
    }
  }

  public void subscribeToStreams() {

    // The four subscriptions below forward controller streams to the observer classes
    // SyncStateObserver, SyncErrorActionObserver, SyncEventsObserver and SyncMeasurementObserver.
    // Each is tied to the activity's DESTROY event.
    // The state stream is subscribed at once, so the state showState pushes at the end arrives.
    deviceController.stateChanges.compose(
        activity.bindUntilEvent(ActivityEvent.DESTROY)
    ).observeOn(
        AndroidSchedulers.mainThread()
    ).subscribe(
        new SyncStateObserver(this)
    );

    // This stream and the two after it subscribe on the io scheduler; all four are observed on the
    // main thread.
    deviceController.errorMessages.subscribeOn(
        Schedulers.io()
    ).compose(
        activity.bindUntilEvent(ActivityEvent.DESTROY)
    ).observeOn(
        AndroidSchedulers.mainThread()
    ).subscribe(
        new SyncErrorActionObserver(this)
    );

    deviceController.getEventsSubject().subscribeOn(
        Schedulers.io()
    ).compose(
        activity.bindUntilEvent(ActivityEvent.DESTROY)
    ).observeOn(
        AndroidSchedulers.mainThread()
    ).subscribe(
        new SyncEventsObserver(this)
    );

    deviceController.getEventErrorSubject().subscribeOn(
        Schedulers.io()
    ).compose(
        activity.bindUntilEvent(ActivityEvent.DESTROY)
    ).observeOn(
        AndroidSchedulers.mainThread()
    ).subscribe(
        new SyncMeasurementObserver(this)
    );

    // The first tick comes after 5 s, then one every 5 s on the main thread. Each tick starts a
    // TransferFunction Single, and the Singles may overlap. The first error ends the whole
    // sequence.
    Observable transfers = Observable.interval(
        5L, 5L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()
    ).takeWhile(
        new SyncNotPendingFilter(this)
    ).flatMapSingle(
        new TransferFunction(this), false
    );
    // SyncStartConsumer runs once on subscription. Emitted values are ignored and errors logged.
    new ObservableDoOnLifecycle<>(
        transfers, new SyncStartConsumer(this), Functions.EMPTY_ACTION
    ).subscribe(
        IntegerIgnoreConsumer.INSTANCE, ThrowableLogConsumer.instance,
        Functions.EMPTY_ACTION, Functions.emptyConsumer()
    );

    // Draws the controller's current state right away.
    showState(deviceController.state);
  }

  public final void runAction(String action) {
    if (!requestedStates.contains(action)) {
      requestedStates.add(action);
      // RemoveKeyAction runs on completion or error, so the same action can be requested again
      // afterwards. Errors are logged.
      new CompletableCreate(
          new SyncDeviceOnSubscribe(this, action)
      ).doOnTerminate(
          new RemoveKeyAction(this, action)
      ).subscribe(
          Functions.EMPTY_ACTION,
          ThrowableLogConsumer.instance
      );
    }
  }
}
