/*
 * Stand-in for the VeryFit/IDO band SDK's protocol record
 * com.vallelia.ble.protocol.model.HeartRateMeasureMode (not in the checkout): the fields InsSet_AM5
 * sets; it is sent to the band as Gson JSON.
 */
package com.vallelia.ble.protocol.model;

public class HeartRateMeasureMode {
    public int measureMode;
    public int healthAlarmInterval;
    public int healthAlarmThreshold;
    public int heartRateAlarmInterval;
    public int heartRateAlarmThreshold;
    public int modeType;
}
