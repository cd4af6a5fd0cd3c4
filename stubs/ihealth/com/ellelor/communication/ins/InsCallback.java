/*
 * Stand-in for the iHealth SDK's instruction-set listener
 * com.ellelor.communication.ins.InsCallback (not in the checkout): device messages as an action
 * name and a JSON body, and the bare action name of a command just sent.
 */
package com.ellelor.communication.ins;

public interface InsCallback {
    void onNotify(String mac, String deviceType, String action, String message);

    void onAction(String action);
}
