/*
 * Sync flow for the same glucometers, built on IHealthSyncPresenter. It loads the sync instruction
 * model, shows states with Help and Done buttons, and reports success when newer stored readings
 * arrive from the meter. onStateUpdate reacts to controller state strings, and onEventsReceived
 * tracks the newest event by start time, showing sync_succeeded_state when that changes.
 * subscribeToStreams adds a battery display to the streams the base class subscribes. Exits call
 * finishWithResult directly, and onNavigateBack is the only handler here that also disconnects the
 * device.
 */
package com.fenmero.meadowlark2.controller;

import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallelia.ble.report.Reporter;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.BTDeviceInstructionsStatesAndAlerts;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class IHealthGlucometerSyncPresenter extends IHealthSyncPresenter {

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent result){

        // Every child result, including from help, closes the flow with RESULT_CANCELED.
        activity.finishWithResult(activity.RESULT_CANCELED);
    }

    @Override
    public void onBottomRightClick(){
        // Only a done button acts and returns RESULT_OK; any other right-button value does
        // nothing.
        String bottomRightButton=states.get(currentState).bottomRightButton;
        if(bottomRightButton.equals("done")) {
            activity.finishWithResult(activity.RESULT_OK);
        }
    }

    @Override
    public void onCancel(){

    }

    @Override
    public void onNavigateBack(){
        connectionRequested=true;

        if(currentState.equals("sync_succeeded_state")){
            activity.finishWithResult(activity.RESULT_OK);
        }else if(currentState.equals("connected_state")){
            activity.finishWithResult(8);
        }else if(deviceController.hasPairedDevice()){
            activity.finishWithResult(activity.RESULT_OK);
        }else{
            activity.finishWithResult(6);
        }

        // The disconnect runs after finishWithResult has been called.
        if(deviceController!=null) {
            Timber.d("Sync Presenter: Disconnecting device");
            deviceController.disconnectDevice();
        }
    }

    @Override
    public void onBottomLeftClick(){
        // The help topics of the current state are passed to showHelp.
        String bottomLeftButton=states.get(currentState).bottomLeftButton;

        // Any left button other than help ends the flow with RESULT_CANCELED.
        if(bottomLeftButton.equals("help")){
            showHelp(states.get(currentState).helpButtonOptions);
        }else {
            activity.finishWithResult(activity.RESULT_CANCELED);
        }
    }

    @Override
    public BTDeviceInstructionsStatesAndAlerts loadInstructions() throws Exception {
        BTDeviceInstructionsStatesAndAlerts serializedModels;

        // Same brand and type check as the measuring presenter, but it parses the sync instruction
        // resource.
        if(!(deviceBrand.equals("iHealth") || deviceBrand.equals("iGlucose")) || !deviceType.equals("BgMonitor")){
            throw new Exception("No matching model found for device of type "+deviceType+" and brand "+deviceBrand);
        }

        ObjectMapper mapper = ServerInterface.getObjectMapper();

        //Parse the serialized models from file
        serializedModels= mapper.readValue(LarkApplication.instance.getResources().openRawResource(R.raw.bt_device_sync_instructions_ihealth_bgm), BTDeviceInstructionsStatesAndAlerts.class);

        return serializedModels;
    }

    //Customized for events
    @Override
    public void onEventsReceived(List<Event> newEvents){
        Timber.d("Processing "+newEvents.size()+" events "+newEvents.toString());

        // An empty list leaves latestEvent and the screen unchanged.
        if(newEvents.size()==0){
            return; //Nothing to do, cancel
        }

        // With no previous event, the first in the list seeds latestEvent. Then any event with a
        // strictly later start time replaces it. For example, latest at 1000 and new start times
        // 900 and 1200: 1200 wins and success is shown. With 900 and 1000 only, nothing changes,
        // since an equal time does not count.
        boolean mostRecentEventUpdated=false;

        //Update most recent event if null or a newer event is available
        if(latestEvent==null){
            Timber.d("Previous most recent event was null");
            latestEvent=newEvents.get(0);
            mostRecentEventUpdated=true;
        }

        for(Event newEvent : newEvents)
        {
            if(newEvent.getStartTime()>latestEvent.getStartTime()){
                latestEvent=newEvent;
                mostRecentEventUpdated=true;
            }
        }
        if(mostRecentEventUpdated) {
            showState("sync_succeeded_state"); showResult();
        }else{
            Timber.d("Did not update most recent event");
        }
    }

    /**
     * Returns whether the activity was finished.
     */
    @Override
    public boolean onStateUpdate(String newState) {
        // Returns true only for failed_state, which finishes the activity with RESULT_CANCELED.
        Timber.d("New state update received by IHealthGlucometerSyncPresenter: "+newState);

        //** Handle general state updates **/
        if(newState.equals("failed_state")){
            //Exit immediately
            activity.finishWithResult(activity.RESULT_CANCELED);

            return true;
        }
        else if (newState.equals("connected_state")  && deviceController.isDeviceConnected() && deviceController.hasPairedDevice()){
            // Reached only when the controller also reports connected and paired; a bare
            // connected_state falls through to the later empty branch.
            showState("init_syncing_state");
        }else if(newState.equals("disconnected_state")){
            //Don't go in a retry loop while already connected
            if("connected_state".equals(currentState)) {
                return false;
            }

            // Always resets the controller before retrying, since this presenter has no measuring
            // mode.
            deviceController.resetAndRetry(deviceType, deviceBrand, activity);
            showState(newState);

        }else if(newState.equals("connected_state")){
            //Do nothing
        }else {

            //Update user
            showState(newState);
        }

        return false; //Didn't finish activity
    }



    /**
     * Same name mapping and unknown-name handling as the measuring presenter. It passes
     * requestedStates to Reporter, offers Help as its only left button, and exits by
     * finishWithResult without disconnecting.
     */
    @Override
    public void showState(String newState){
        boolean showHside=false;

        if(newState.equals("disconnected_state")){
            if(this.deviceController.hasPairedDevice()){
                newState="disconnected_screen_measuring";
            }else{
                newState="disconnected_screen_pairing";
            }
        }

        if(!states.containsKey(newState)){
            //State not recognized
            Timber.d("State not recognized");
            this.deviceController.stateChanges.onNext("disconnected_state");
        }else {
            this.currentState = newState;

            if(activity.isDestroyed()){
                Timber.d("Trying to access destroyed activity");
            }else {
                BTDeviceInstructionsStatesAndAlerts.BTDeviceInstructionsModelState stateData = states.get(this.currentState);
                if (stateData == null) {
                    Throwable t = new Error("Error loading model");
                    Timber.d(t);

                    stateData = states.get("error_state");
                    activity.finishWithResult(activity.RESULT_CANCELED);
                }

                Reporter.showInstructionState(this, requestedStates, activity, stateData, alerts);

                //Left button
                if (stateData.bottomLeftButton != null) {

                    //Configure button
                    if (stateData.bottomLeftButton.equals("help")) {
                        activity.setBottomLeftButtonText(null, "Help");
                        showHside = true;
                    }
                }
                if (showHside) {
                    activity.showBottomLeftButton();
                } else {
                    activity.hideBottomLeftButton();
                }

                //Right button
                showHside = false;
                // The right button is shown whenever the state names any bottomRightButton, but it
                // is labelled Done only for done; other values keep whatever label was set before.
                if (stateData.bottomRightButton != null) {
                    //Configure button
                    if (stateData.bottomRightButton.equals("done")) {
                        activity.setBottomRightButton(null,"Done");
                    }
                    showHside = true;
                }
                if (showHside) {
                    activity.showBottomRightButton();
                } else {
                    activity.hideBottomRightButton();
                }

                // A null showBatteryLife counts as false and hides the battery text.
                if(stateData.showBatteryLife!=null && stateData.showBatteryLife) {
                    activity.showTopRightText();

                    //Request the battery reading from the meter right away
                    try {
                        Timber.d("call getBatteryLife");
                        // Any controller that is not an IHealthBG5Controller is treated as an
                        // IHealthBG5SController, and any exception is only logged.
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
                    activity.hideTopRightText();
                }
            }
        }
    }

    @Override
    public void subscribeToStreams(){
        // The base streams are subscribed first, and the battery stream is added after them.
        super.subscribeToStreams();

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
                        // Same rule as the measuring presenter: 0 to 100 is shown after the prefix
                        // with a percent sign, and null or out-of-range values clear the text.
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
    }
}
