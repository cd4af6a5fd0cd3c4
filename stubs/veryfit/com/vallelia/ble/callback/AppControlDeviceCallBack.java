/*
 * Stand-in for the VeryFit/IDO band SDK's listener type
 * com.vallelia.ble.callback.AppControlDeviceCallBack (not in the checkout). Every event has an
 * empty default, since the SDK's own listeners (AlarmManager, BindFailedCallback) override only
 * some of them.
 */
package com.vallelia.ble.callback;

public class AppControlDeviceCallBack {

    /** What the app asked the band to do; the checkout names no kind. */
    public enum AppControlType {
    }

    public interface ICallBack {
        default void onSuccess(AppControlType type) {
        }

        default void onFailed(AppControlType type) {
        }
    }
}
