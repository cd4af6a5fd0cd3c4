/*
 * Drives a glucometer measuring or pairing flow inside a MultistepProcessActivity. initialize
 * reads the extras, picks a device controller, loads a state and alert model from a raw JSON
 * resource, and then calls subscribe, which wires the controller's streams to the screen. State
 * strings from stateChanges go through onNext, which shows a model state with showState, starts a
 * child activity, or ends the flow with disconnectAndFinish. Error messages and onAction go
 * through queueState, which skips names already in handledStates. The finished flag stops most
 * stream updates after an exit, and resultPending stops a second child activity from starting
 * before handleActivityResult clears it.
 */
package com.fenmero.meadowlark2.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallelia.ble.report.Reporter;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.activity.MultistepProcessActivity;
import com.fenmero.meadowlark2.activity.PrandialConfirmationPage;
import com.fenmero.meadowlark2.activity.UserDrivenConversationActivity;
import com.fenmero.meadowlark2.model.Alert;
import com.fenmero.meadowlark2.model.BTDeviceInstructionsStatesAndAlerts;
import com.fenmero.meadowlark2.model.LarkImage;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.AlertUtils;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import app.bluetooth.callbacks.GlucometerAlertSubscriber;
import app.bluetooth.callbacks.GlucometerEntryRemover;
import app.bluetooth.callbacks.ThrowableLogConsumer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx_activity_result2.RxActivityResult;

import timber.log.Timber;

public class IHealthGlucometerPresenter implements Serializable, AlertUtils.AlertInterface, MultistepProcessActivity.MultistepProcessPresenterInterface {
    /**
     * Model states keyed by state name, filled by loadInstructions; showState only displays names
     * that are keys here.
     */
    public Map<String, BTDeviceInstructionsStatesAndAlerts.BTDeviceInstructionsModelState> states;
    public Map<String,Alert> alerts;
    public String deviceBrand;
    public String deviceType;
    /**
     * Boxed flag read from the is_measuring extra, defaulting to true; many branches unbox it, so
     * initialize must run before any callback. True selects measuring behaviour, false selects
     * pairing behaviour and its result codes.
     */
    public Boolean isMeasuring;
    /**
     * Last name accepted by showState, after disconnected_state has been mapped to a screen
     * variant; the button and back handlers look it up in states.
     */
    public String currentState;
    public Observable batteryObservable;
    public BTDeviceController deviceController;
    public MultistepProcessActivity activity;

    /**
     * Names already passed through queueState; it is also handed to Reporter.showInstructionState.
     */
    public Set<String> handledStates;

    /**
     * Set on every exit and when a measurement succeeds; after that, onNext shows only
     * waiting_state and ignores every other update.
     */
    public boolean finished;

    public boolean resultPending=false; //Whether already waiting for on activity result

    /**
     * resultPending is cleared first so that a later button press or measurement can start another
     * child activity. Request code 100 is the manual-input editor from onBottomRightClick, and 101
     * is the confirmation page started when a measurement succeeds. Any other request code
     * finishes with RESULT_CANCELED.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent result) {
        resultPending=false;

        if (requestCode == 100) {
            // Keeps the data returned by the child as the activity's intent; a null result leaves
            // the current intent in place.
            if(result!=null) {
                activity.setIntent(result);
            }

            // From the editor, only result code 101 ends the flow, with code 9; any other code
            // leaves this screen open in its current state.
            if(resultCode==101){
                disconnectAndFinish(9);
            }
        }else if(requestCode==101) {
            Timber.d("Prandial confirmation finished.");

            if(result!=null) {
                activity.setIntent(result);
            }

            // A confirmed reading returns RESULT_OK when measuring and 7 when pairing; any other
            // code from the confirmation page is passed on unchanged.
            if (resultCode == activity.RESULT_OK) { //Successful measurement confirm
                if (isMeasuring) {
                    disconnectAndFinish(activity.RESULT_OK);
                } else {
                    disconnectAndFinish(7);
                }
            } else {
                disconnectAndFinish(resultCode);
            }
        }else{
            disconnectAndFinish(activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onBottomRightClick(){
        // currentState is always a key of states, because showState only assigns keys it has found
        // there. The button is only shown for manual_input or make_measurement, so the last branch
        // is a fallback that ends the flow with RESULT_CANCELED.
        String bottomRightButton=states.get(currentState).bottomRightButton;
        if(bottomRightButton.equals("manual_input")) {
            // Repeated taps open only one editor until handleActivityResult clears the flag.
            if(!resultPending) {
                resultPending = true;
                activity.startActivityForResult(new Intent(activity,EventEditorActivity.class)
                        .putExtra("event_types",new String[]{"bloodGlucose"})
                        .putExtra("post_changes",false)
                        .putExtra("animate",false),100);
            }
        }else if(bottomRightButton.equals("make_measurement")) {
            // The screen is updated before the retry: the disconnected screen, mapped by
            // showState, if the controller reports disconnected_state, otherwise the
            // start-of-measuring screen.
            if(deviceController.state.equals("disconnected_state")){
                showState("disconnected_state");
            }else{
                showState("init_measuring_state");
            }
            deviceController.retryOnBluetooth(deviceType,deviceBrand,activity);

        }else{
            disconnectAndFinish(activity.RESULT_CANCELED);
        }
    }


    /**
     * Sets the activity, the device fields, the model maps and the subscriptions that every other
     * callback reads. The model must load before subscribe, because subscribe calls showState,
     * which reads states. A failure in loading or subscribing finishes with RESULT_CANCELED.
     */
    @Override
    public void initialize(Bundle extras,MultistepProcessActivity newActivity){
        activity=newActivity;
        finished=false;

        deviceBrand=extras.getString("device_brand");
        deviceType=extras.getString("device_type");
        isMeasuring=extras.getBoolean("is_measuring",true);
        deviceController=BluetoothUtils.getDeviceController(deviceType,deviceBrand);

        //Initialize list of states that have already been handled
        handledStates=new HashSet<>();

        try {
            BTDeviceInstructionsStatesAndAlerts serializedModel=loadInstructions();
            states=serializedModel.states;
            alerts=serializedModel.alerts;

            subscribe();

            // Kept in batteryObservable and subscribed with no consumers, so only the side effects
            // of watchBluetoothState take effect; it is given the controller's stateChanges
            // subject.
            batteryObservable=BluetoothUtils.watchBluetoothState(activity,1000,deviceController.stateChanges);
            batteryObservable.subscribe();


        } catch (Exception e) {
            Timber.d(e);
            disconnectAndFinish(activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onAction(String state){
        // Actions from the activity use the same skip-if-handled path as controller error
        // messages.
        queueState(state);
    }

    @Override
    public void onCancel(){
    }

    /**
     * Maps the current screen to a result code. measurement_succeeded_state gives RESULT_OK when
     * measuring and 7 when pairing. connected_state gives 8 when measuring and RESULT_OK when
     * pairing. Any other screen gives 6 when measuring or when no device is paired, otherwise
     * RESULT_OK; for example, pairing with a paired device on a disconnected screen returns
     * RESULT_OK.
     */
    @Override
    public void onNavigateBack(){

        finished=true;

        if(currentState.equals("measurement_succeeded_state")){
            if(isMeasuring) {
                disconnectAndFinish(activity.RESULT_OK);
            }else{
                disconnectAndFinish(7);
            }
        }else if(currentState.equals("connected_state")){
            if(isMeasuring) {
                disconnectAndFinish(8);
            }else{
                disconnectAndFinish(activity.RESULT_OK);
            }
        }else if(isMeasuring || !deviceController.hasPairedDevice()) {
            disconnectAndFinish(6);
        }else{
            disconnectAndFinish(activity.RESULT_OK);
        }
    }

    @Override
    public void onBottomLeftClick(){
        // A done button returns RESULT_OK; any button value other than help or done cancels.
        String bottomLeftButton=states.get(currentState).bottomLeftButton;

        if(bottomLeftButton.equals("help")){

            List<UserDrivenTopic> optionTemp=states.get(currentState).helpButtonOptions;
            // Only the first help topic's sections are shown. A state without helpButtonOptions
            // makes Help do nothing. Returning from help leaves this screen open.
            if(optionTemp!=null) {
                new RxActivityResult.Builder<>(activity)
                        .startIntent(new Intent(activity, UserDrivenConversationActivity.class)
                                .putExtra("title", "Help")
                                .putExtra("text", "")
                                .putExtra("sections", optionTemp.get(0).getSections()))
                        .subscribe(res -> {
                            Timber.d("Help screen closed.");
                        }, ThrowableLogConsumer.instance,
                                Functions.EMPTY_ACTION,
                                Functions.emptyConsumer()); //OnStart

                // Applied right after the help activity is started, so the help screen slides up
                // over this one.
                activity.overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
            }

        }else if(bottomLeftButton.equals("done")){
            disconnectAndFinish(activity.RESULT_OK);
        }else{
            disconnectAndFinish(activity.RESULT_CANCELED);
        }
    }

    @Override
    public Activity getActivity(){
        return activity;
    }

    /**
     * Only brand iHealth or iGlucose with type BgMonitor is accepted. Anything else throws, and
     * initialize turns that into a finish with RESULT_CANCELED. A null brand or type throws
     * NullPointerException here.
     */
    public final BTDeviceInstructionsStatesAndAlerts loadInstructions() throws Exception{
        BTDeviceInstructionsStatesAndAlerts serializedModels;
        ObjectMapper mapper = ServerInterface.getObjectMapper();

        // The brand and type are checked before parsing, so an unsupported device never opens the
        // resource.
        if(!(deviceBrand.equals("iHealth") || deviceBrand.equals("iGlucose")) || !deviceType.equals("BgMonitor")){
            throw new Exception("No matching model found for device of type "+deviceType+" and brand "+deviceBrand);
        }

        //Parse the serialized models from file
        serializedModels= mapper.readValue(LarkApplication.instance.getResources().openRawResource(R.raw.bt_device_setup_instructions_ihealth_bgm), BTDeviceInstructionsStatesAndAlerts.class);

        return serializedModels;
    }


    //** ********** Instruction State Display ***** **//
    public void showState(String newState){

        // disconnected_state is not a screen in the model. It maps to a measuring or pairing
        // variant, depending on whether the controller has a paired device.
        if(newState.equals("disconnected_state")){
            if(deviceController.hasPairedDevice()){
                newState="disconnected_screen_measuring";
            }else{
                newState="disconnected_screen_pairing";
            }
        }

        // An unknown name is not shown. It is sent back as disconnected_state on the controller's
        // subject, which onNext may turn into a disconnected screen, and currentState keeps its
        // old value.
        if(!states.containsKey(newState)){
            //State not recognized
            Timber.d("State not recognized");
            this.deviceController.stateChanges.onNext("disconnected_state");
        }else {
            BTDeviceInstructionsStatesAndAlerts.BTDeviceInstructionsModelState stateData;
            // Updated even when the activity is destroyed, so the handlers still see the newest
            // state.
            this.currentState = newState;

            if(activity.isDestroyed()){
                Timber.d("Trying to access destroyed activity");
            }else {

                stateData = states.get(this.currentState);
                // Reached only if the map holds a null value for this name. It falls back to
                // error_state and still renders it while finishing with RESULT_CANCELED.
                if (stateData == null) {
                    Throwable t = new Error("Error loading model");
                    Timber.d(t);

                    stateData = states.get("error_state");
                    this.disconnectAndFinish(activity.RESULT_CANCELED);
                }

                Reporter.showInstructionState(this,handledStates,activity,stateData,alerts);

                // The right button appears only for manual_input while measuring, or for
                // make_measurement; any other value, or null, hides it.
                boolean showHside = false;
                if (stateData.bottomRightButton != null) {
                    //Configure button
                    if (stateData.bottomRightButton.equals("manual_input") && isMeasuring) {
                        //Manual Input button
                        activity.setBottomRightButton(LarkImage.fromText("writeNote"), "Manual Input");
                        showHside = true;
                    }else if(stateData.bottomRightButton.equals("make_measurement")){
                        activity.setBottomRightButton(null,"Take a measurement");
                        showHside = true;
                    }
                }

                if (showHside) {
                    activity.showBottomRightButton();
                } else {
                    activity.hideBottomRightButton();
                }

                //Left button
                showHside = false;
                // Help is always shown when named, but Done only when pairing, so a measuring flow
                // never shows Done.
                if (stateData.bottomLeftButton != null) {

                    //Configure button
                    if (stateData.bottomLeftButton.equals("help")) {
                        activity.setBottomLeftButtonText(null,"Help");
                        showHside = true;
                    }else if(stateData.bottomLeftButton.equals("done") && !isMeasuring){
                        activity.setBottomLeftButtonText(null,"Done");
                        showHside=true;
                    }
                }
                if(showHside){
                    activity.showBottomLeftButton();
                }else{
                    activity.hideBottomLeftButton();
                }



                // A null showBatteryLife counts as false and hides the battery text.
                if(stateData.showBatteryLife!=null && stateData.showBatteryLife) {
                    this.activity.showTopRightText();

                    //Request the battery reading from the meter right away
                    try {
                        Timber.d("call getBatteryLife");
                        // Any controller that is not an IHealthBG5Controller is treated as an
                        // IHealthBG5SController. Any exception from the cast or the request is
                        // only logged, and the screen stays as rendered.
                        if(deviceController instanceof IHealthBG5Controller){
                            ((IHealthBG5Controller) deviceController).getControl();
                            ((IHealthBG5Controller) deviceController).bg5Control.getBattery();
                        }else {
                            ((IHealthBG5SController) deviceController).getControl();
                            ((IHealthBG5SController) deviceController).bg5sControl.getStatusInfo();
                        }

                    }catch(Exception e)
                    {
                        Timber.d("Error getting battery life");
                        Timber.d(e);
                    }
                }else{
                    this.activity.hideTopRightText();
                }
            }
        }
    }


    /**
     * finished is set first, so stream events that arrive after this are ignored except
     * waiting_state. A null controller skips the device steps, but activity must already be set.
     */
    public final void disconnectAndFinish(int result){
        finished=true;
        Timber.d("Disconnecting device "+deviceController);

        if(deviceController!=null) {
            deviceController.cancelScan();
            deviceController.disconnectDevice();
        }

        activity.finishWithResult(result);
    }

    /**
     * Subscribes three controller streams, each bound to the activity's DESTROY event and
     * delivered on the main thread. It then shows the initial screen and starts the connection.
     * The subscriptions come before the connection request so that the events it produces reach
     * these observers.
     */
    public final void subscribe(){
        deviceController.stateChanges
                .subscribeOn(Schedulers.io())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer()
                {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer receives Object, so each value is cast to String; a
                        // value of another type throws here.
                        String newState=(String)o;
                        Timber.d("New state update received by IHealthGlucometerPresenter: "+newState);
                        if(finished){
                            if(newState.equals("waiting_state")) {
                                showState("waiting_state");
                            }else {
                                //Ignore all other results once finished
                            }
                            return;
                        }

                        // failed_state exits at once with RESULT_CANCELED, whatever the mode.
                        if(newState.equals("failed_state")){
                            //Exit immediately
                            disconnectAndFinish(activity.RESULT_CANCELED);
                        }
                        else if (newState.equals("connected_state")  && deviceController.isDeviceConnected() && deviceController.hasPairedDevice()){
                            // Reached only when the controller also reports connected and paired;
                            // a bare connected_state falls through to the later empty branch.
                            if(isMeasuring){
                                deviceController.retryOnBluetooth(deviceType,deviceBrand,activity);
                                showState("init_measuring_state");
                            }else{
                                showState("connected_state");
                            }
                        }else if(newState.equals("disconnected_state")){
                            // Measuring always retries; pairing resets and retries unless
                            // connected_state is on screen, which would otherwise start a retry
                            // loop.
                            if(isMeasuring){
                                deviceController.retryOnBluetooth(deviceType,deviceBrand,activity);
                            }else{
                                //Don't go in a retry loop while already connected
                                if(currentState.equals("connected_state")) {
                                    return;
                                }
                                deviceController.resetAndRetry(deviceType,deviceBrand,activity);
                            }
                            showState(newState);
                        }else if(newState.equals("measurement_succeeded_state")){
                            //Switch to event confirmation page
                            finished=true;

                            // finished is set above, so later updates are ignored while the
                            // confirmation page is open; its answer arrives in
                            // handleActivityResult with request code 101.
                            if (!resultPending) {
                                resultPending = true;
                                activity.startActivityForResult(new Intent(activity, PrandialConfirmationPage.class)
                                        .putExtra("value", deviceController.lastEvent.getQuantity())
                                        .putExtra("event",deviceController.lastEvent),101); //Starts event confirmation page
                            }

                        }else if(newState.equals("connected_state")){
                            //Do nothing
                        }else {
                            //Update user
                            showState(newState);
                        }
                    }

                    // An error ends this subscription without any screen change, so later state
                    // updates are no longer shown.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() { }
                });

        //Set current state based on the device controller's last state
        String lastState=deviceController.state;
        // Initial screen: a connected device while measuring shows init_measuring_state. Pairing
        // shows connected_state or the disconnected variant. A disconnected device while measuring
        // shows the controller's last state string, which showState may reject as unknown.
        if(deviceController.isDeviceConnected() && isMeasuring){
            showState("init_measuring_state");
        }else if(!isMeasuring) {
            if(deviceController.isDeviceConnected()) {
                showState("connected_state");
            }else{
                showState("disconnected_state");
            }
        }else{
            //Set screen to last state
            showState(lastState);
        }

        // Values on this stream are treated as battery percentages. 0 to 100 are shown after a
        // fixed prefix, for example 57 becomes the prefix then "57%". Null or out-of-range values
        // clear the text.
        deviceController.connectionAttempts
                .subscribeOn(Schedulers.io())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(Object o) {
                        Integer newBatterylevel=(Integer)o;
                        Timber.d("New battery life update received by IHealthGlucometerPresenter: "+newBatterylevel);
                        Timber.d("Battery life remaining "+newBatterylevel);
                        if(newBatterylevel!=null && newBatterylevel>=0 && newBatterylevel<=100) {
                            String btLevel = "\uD83D\uDD0B" + newBatterylevel.toString() + "%";
                            activity.topRightText.setText(btLevel);
                            activity.showTopRightText();
                        }else{
                            activity.topRightText.setText("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() { }
                });

        // Each error message becomes a queued alert, so a message repeated by the controller is
        // handled only once.
        deviceController.errorMessages
                .subscribeOn(Schedulers.io())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(String newMessage) {
                        queueState(newMessage);
                    }

                    @Override
                    public void onComplete() { }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        //Start requested connection
        if(isMeasuring) {
            // Measuring retries the connection directly, while pairing resets the controller
            // first.
            deviceController.retryOnBluetooth(deviceType, deviceBrand, activity);
        }else{
            deviceController.resetAndRetry(deviceType,deviceBrand,activity);
        }
    }

    /**
     * The name is recorded before the work starts, so a repeat that arrives meanwhile is skipped.
     * The CompletableCreate runs GlucometerAlertSubscriber when subscribed, passes completion to
     * GlucometerEntryRemover, and sends errors to ThrowableLogConsumer.
     */
    public final void queueState(String newMessage) {
        if(!handledStates.contains(newMessage)){
            handledStates.add(newMessage);

            new CompletableCreate(new GlucometerAlertSubscriber(IHealthGlucometerPresenter.this, newMessage))
                    .subscribe(new GlucometerEntryRemover(IHealthGlucometerPresenter.this, newMessage),ThrowableLogConsumer.instance);
        }
    }
}
