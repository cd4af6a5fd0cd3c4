/*
 * Stand-in for the VeryFit/IDO band SDK's listener type
 * com.vallelia.ble.callback.PhoneMsgNoticeCallBack (not in the checkout). Every event has an empty
 * default, since the SDK's own listeners (AlarmManager, BindFailedCallback) override only some of
 * them.
 */
package com.vallelia.ble.callback;

public class PhoneMsgNoticeCallBack {

    public interface ICallBack {
        default void onCalling() {
        }

        default void onNewMessage() {
        }

        default void onUnReadMessage() {
        }

        default void onStopCall() {
        }
    }
}
