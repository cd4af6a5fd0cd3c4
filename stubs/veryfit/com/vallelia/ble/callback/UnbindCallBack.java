/*
 * Stand-in for the VeryFit/IDO band SDK's listener type com.vallelia.ble.callback.UnbindCallBack
 * (not in the checkout). Every event has an empty default, since the SDK's own listeners
 * (AlarmManager, BindFailedCallback) override only some of them.
 */
package com.vallelia.ble.callback;

public class UnbindCallBack {

    public interface ICallBack {
        default void onSuccess() {
        }

        default void onFailed() {
        }
    }
}
