/*
 * Stand-in for the iHealth SDK's device control type
 * com.ellelor.communication.control.DeviceControl (not in the checkout): what the app's base
 * controller calls on any control.
 */
package com.ellelor.communication.control;

public interface DeviceControl {
    void disconnect();
}
