/*
 * Stand-in for the iHealth SDK's per-device upgrade control
 * com.ellelor.communication.control.UpDeviceControl (not in the checkout).
 */
package com.ellelor.communication.control;

public class UpDeviceControl {
    private boolean currentState;

    public void setCurrentState(boolean currentState) {
        this.currentState = currentState;
    }
}
