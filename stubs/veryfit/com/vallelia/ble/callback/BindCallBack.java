/*
 * Stand-in for the VeryFit/IDO band SDK's listener type com.vallelia.ble.callback.BindCallBack (not
 * in the checkout). Every event has an empty default, since the SDK's own listeners (AlarmManager,
 * BindFailedCallback) override only some of them.
 */
package com.vallelia.ble.callback;

public class BindCallBack {

    /** Why a bind failed; the checkout names no reason. */
    public enum BindFailedError {
    }

    public interface ICallBack {
        default void onSuccess() {
        }

        default void onFailed(BindFailedError error) {
        }

        default void onCancel() {
        }

        default void onReject() {
        }

        default void onNeedAuth() {
        }
    }
}
