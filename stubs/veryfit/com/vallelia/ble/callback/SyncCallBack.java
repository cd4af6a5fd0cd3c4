/*
 * Stand-in for the VeryFit/IDO band SDK's listener type com.vallelia.ble.callback.SyncCallBack (not
 * in the checkout). Every event has an empty default, since the SDK's own listeners (AlarmManager,
 * BindFailedCallback) override only some of them.
 */
package com.vallelia.ble.callback;

import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSport;

import java.util.List;

public class SyncCallBack {

    public interface IConfigCallBack {
        default void onStart() {
        }

        default void onStop() {
        }

        default void onSuccess() {
        }

        default void onFailed() {
        }
    }

    public interface IHealthCallBack {
        default void onStart() {
        }

        default void onStop() {
        }

        default void onProgress(int progress) {
        }

        default void onSuccess() {
        }

        default void onFailed() {
        }

        default void onGetHeartRateData(HealthHeartRate healthHeartRate, List<Object> hourDetailDatas) {
        }

        default void onGetSleepData(HealthSleep healthSleep, List<Object> sleepStages) {
        }

        default void onGetBloodPressureData(HealthBloodPressed healthBloodPressure, List<Object> hourDetailDatas) {
        }

        default void onGetSportData(HealthSport healthSport, List<Object> hourDetailDatas) {
        }
    }

    public interface IActivityCallBack {
        default void onStart() {
        }

        default void onStop() {
        }

        default void onSuccess() {
        }

        default void onGetActivityData(HealthActivity activity) {
        }

        default void onFailed() {
        }
    }
}
