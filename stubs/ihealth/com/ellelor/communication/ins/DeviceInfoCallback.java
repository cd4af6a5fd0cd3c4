/*
 * Stand-in for the iHealth SDK's com.ellelor.communication.ins.DeviceInfoCallback (not in the
 * checkout): receives the upgrade information that IdentifyIns2 reads from a device.
 */
package com.ellelor.communication.ins;

import org.json.JSONObject;

public interface DeviceInfoCallback {
    void setData(JSONObject info);
}
