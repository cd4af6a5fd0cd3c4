/*
 * Stand-in for the VeryFit/IDO band SDK's listener type com.vallelia.ble.callback.SettingCallBack
 * (not in the checkout). Every event has an empty default, since the SDK's own listeners
 * (AlarmManager, BindFailedCallback) override only some of them.
 */
package com.vallelia.ble.callback;

public class SettingCallBack {

    /** The band settings whose results InsSet_AM5 reports. */
    public enum SettingType {
        ALARM, TIME, GOAL, USER_INFO, HAND_MODE, UP_HAND_GESTURE, HEART_RATE_INTERVAL,
        HEART_RATE_MEASURE_MODE, NOT_DISTURB, ONE_KEY_RESET, QUICK_SPORT_MODE, LONG_SIT, UNIT
    }

    public interface ICallBack {
        default void onSuccess(SettingType type) {
        }

        default void onFailed(SettingType type) {
        }
    }
}
