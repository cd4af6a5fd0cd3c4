/*
 * Stand-in for the iHealth SDK's connection listener
 * com.ellelor.communication.base.comm.BaseCommCallback (not in the checkout).
 */
package com.ellelor.communication.base.comm;

import java.util.Map;

public interface BaseCommCallback {
    void onConnectionStateChange(String mac, String deviceType, int status, int errorId, Map manufactorData);
}
