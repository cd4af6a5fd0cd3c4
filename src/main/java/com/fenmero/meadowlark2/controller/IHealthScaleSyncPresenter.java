/*
 * Runs the scale sync screen as a state machine loaded from a raw JSON instruction resource. In
 * it, each state name maps to a title, buttons and help topics, and showState renders the current
 * state in the MultistepProcessActivity. Controller state strings arrive through onStateUpdate,
 * and event lists through onEventsReceived, which keeps the newest event in latestEvent and
 * switches to the succeeded state. Button handlers and back navigation finish the activity with a
 * result code, attaching latestEvent under "measurement_result" where a measurement is handed
 * back. Background Bluetooth is switched off after stream setup and on disconnect, and back on in
 * onCancel.
 */
package com.fenmero.meadowlark2.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallelia.ble.report.Reporter;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.model.BTDeviceInstructionsStatesAndAlerts;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.device.BTDevice;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.util.List;

import timber.log.Timber;

public class IHealthScaleSyncPresenter extends IHealthSyncPresenter {

  @Override
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Cleared first so the manual-entry button can open the editor again after any result.
    waitingForResult = false;
    // 100 is the request code of the manual weight editor started in onBottomRightClick. Any other
    // request finishes with RESULT_CANCELED.
    if (requestCode == 100) {
      if (data != null) {
        // The editor's returned intent becomes the activity's intent, so the extra put below lands
        // on it.
        activity.setIntent(data);
      }
      if (resultCode == 101) {
        activity.getIntent()
            .putExtra("measurement_result", data.getStringExtra("result_text"));
        // Result code 101 copies the editor's "result_text" into "measurement_result" and finishes
        // with code 9.
        activity.finishWithResult(9);
      } else {
        waitingForResult = false;
      }
    } else {
      activity.finishWithResult(Activity.RESULT_CANCELED);
    }
  }

  @Override
  public void onBottomRightClick() {
    String buttonAction = states.get(currentState).bottomRightButton;

    if (buttonAction.equals("manual_input")) {
      // Stops a second editor from opening while one is pending; handleActivityResult clears the
      // flag.
      if (!waitingForResult) {
        waitingForResult = true;
        activity.startActivityForResult(
            new Intent(activity, EventEditorActivity.class).putExtra(
                "event_types", new String[]{"weight"}
            ).putExtra(
                "post_changes", false
            ).putExtra(
                "animate", false
            ), 100
        );
      }
    } else if (buttonAction.equals("see_history")) {
      // Hands back latestEvent, which may still be null, and finishes with code 11.
      activity.getIntent().putExtra("measurement_result", latestEvent);
      activity.finishWithResult(11);
    } else {
      activity.finishWithResult(Activity.RESULT_CANCELED);
    }
  }

  @Override
  public void onAction(String action) {
    // Shows the alert keyed by action through Reporter instead of running it on the device as the
    // base class does.
    Reporter.showAlert(this, activity, requestedStates, action, alerts);
  }

  @Override
  public void onCancel() {
    // Marks a connection request and turns background Bluetooth back on.
    connectionRequested = true;
    toggleBluetooth(true);
  }

  @Override
  public void onNavigateBack() {
    // Only a succeeded measurement returns the event with RESULT_OK. Every other state finishes
    // with RESULT_CANCELED.
    if (currentState.equals("measurement_succeeded_state")) {
      activity.getIntent().putExtra("measurement_result", latestEvent);
      activity.finishWithResult(Activity.RESULT_OK);
    } else {
      activity.finishWithResult(Activity.RESULT_CANCELED);
    }
  }

  @Override
  public void onBottomLeftClick() {
    String buttonAction = states.get(currentState).bottomLeftButton;

    if (buttonAction.equals("help")) {
      // showHelp does nothing when the current state has no help topics.
      showHelp(states.get(currentState).helpButtonOptions);
    } else if (buttonAction.equals("done")) {
      activity.getIntent().putExtra("measurement_result", latestEvent);
      activity.finishWithResult(Activity.RESULT_OK);
    } else {
      activity.finishWithResult(Activity.RESULT_CANCELED);
    }
  }

  @Override
  public Activity getActivity() {
    return activity;
  }

  @Override
  public BTDeviceInstructionsStatesAndAlerts loadInstructions() throws Exception {
    ObjectMapper mapper = ServerInterface.getObjectMapper();
    // Only the iHealth WeightScale model is supported. Other pairs throw, and initialize catches
    // the exception and finishes with RESULT_CANCELED.
    if (deviceBrand.equals("iHealth") && deviceType.equals("WeightScale")) {
      return mapper.readValue(
          LarkApplication.instance.getResources().openRawResource(R.raw.ihealth_scale_syncing_instructions), BTDeviceInstructionsStatesAndAlerts.class
      );
    } else {
      throw new Exception("No matching model found for device of type " + deviceType + " and brand " + deviceBrand);
    }
  }

  @Override
  public boolean onStateUpdate(String newState) {

    Timber.d("New state update received by IHealthScaleSyncPresenter: " + newState);

    // connected_state itself is never drawn; the screen goes straight to waiting_state. Every
    // branch returns false.
    if (newState.equals("connected_state")) {
      // Auto-advance to the waiting state immediately
      showState("waiting_state");
    } else if (newState.equals("disconnected_state")) {

      // On disconnect, background Bluetooth is switched off and the controller keeps trying to
      // reconnect to a WeightScale.
      toggleBluetooth(false);

      deviceController.continuouslyTryToConnect(activity, "WeightScale");

      if (currentState != "measurement_succeeded_state") {
        showState("disconnected_state");
      }
    } else {
      showState(newState);
    }

    return false;
  }

  @Override
  public void showState(String newState) {
    // An unknown state becomes "disconnected_state" on the controller's stateChanges, which
    // SyncStateObserver feeds back into onStateUpdate.
    if (!states.containsKey(newState)) {
      Timber.d("State not recognized");
      deviceController.stateChanges.onNext("disconnected_state");
    } else {
      // currentState changes even when the activity is destroyed and nothing is drawn.
      currentState = newState;
      Timber.d("UPDATE VIEW " + currentState);

      if (activity.isDestroyed()) {
        Timber.d("Trying to access destroyed activity");
      } else {
        BTDeviceInstructionsStatesAndAlerts.BTDeviceInstructionsModelState displayState = states.get(
            currentState);

        // containsKey passed, so this is null only when the map holds a null value for the key. In
        // that case the error state is drawn and the activity finishes with RESULT_CANCELED.
        if (displayState == null) {
          Timber.d(new Error("Error loading model"));
          displayState = states.get("error_state");
          activity.finishWithResult(Activity.RESULT_CANCELED);
        }

        Reporter.showInstructionState(
            this, requestedStates, activity, displayState, alerts
        );

        activity.setTitleText(displayState.title);

        // Fills the center text and subtitle from latestEvent.
        if (currentState.equals("measurement_succeeded_state")) {
          showResult();
        }

        if (currentState.equals("disconnected_state")) {
          activity.loadingSpinner.setVisibility(View.GONE);
        }

        displayState = states.get(currentState);
        if (displayState.bottomLeftButton == null) {
          activity.hideBottomLeftButton();
        } else {
          activity.showBottomLeftButton();
        }

        // The right button is hidden when the state defines none, or when it is "manual_input" and
        // the user may not log weight manually.
        boolean bottomRightNull = false;
        if (displayState.bottomRightButton == null) {
          bottomRightNull = true;
        } else {
          if (!UserUtils.isManualWeightLoggingAllowed() && displayState.bottomRightButton.equals(
              "manual_input"
          )) {
            bottomRightNull = true;
          }
        }
        if (bottomRightNull) {
          activity.hideBottomRightButton();
        } else {
          activity.showBottomRightButton();
        }
      }
    }
  }

  @Override
  public void onEventsReceived(List<Event> events) {

    Timber.d(
        "Processing " + events.size() + " events " + events.toString()
    );

    // An empty list leaves latestEvent and the screen unchanged.
    if (events.size() == 0) {
      return;
    }

    boolean hasNewMostRecentEvent = false;

    if (latestEvent == null) {
      Timber.d("Previous most recent event was null");
      // The first element seeds latestEvent, so the first non-empty list always counts as new.
      latestEvent = events.get(0);
      hasNewMostRecentEvent = true;
    }

    // Only a strictly later start time replaces latestEvent, so ties keep the event already held.
    // With latest at 100 and starts [90, 120, 120], the first 120 wins.
    for (Event event : events) {
      if (event.getStartTime() > latestEvent.getStartTime()) {
        latestEvent = event;
        hasNewMostRecentEvent = true;
      }
    }

    if (hasNewMostRecentEvent) {
      // If the succeeded state is already shown, only the result text is refreshed, not the whole
      // state.
      if (!currentState.equals("measurement_succeeded_state")) {
        showState("measurement_succeeded_state");
      }
      showResult();
    } else {
      Timber.d("Did not update most recent event");
    }
  }

  @Override
  public void subscribeToStreams() {
    super.subscribeToStreams();

    // Background Bluetooth is switched off only after all stream subscriptions are set up.
    toggleBluetooth(false);
  }

  /**
   * true enables Bluetooth through the activity; false disables it.
   */
  public final void toggleBluetooth(boolean turnOn) {
    if (turnOn) {
      BTDevice device = deviceController.device;
      BluetoothUtils.enableBluetooth(activity);
    } else {
      BluetoothUtils.disableBluetooth();
    }
  }
}
