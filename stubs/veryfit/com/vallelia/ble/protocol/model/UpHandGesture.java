/*
 * Stand-in for the VeryFit/IDO band SDK's protocol record
 * com.vallelia.ble.protocol.model.UpHandGesture (not in the checkout): the fields InsSet_AM5 sets;
 * it is sent to the band as Gson JSON.
 */
package com.vallelia.ble.protocol.model;

public class UpHandGesture {
    public int onOff;
    public int hasLimit;
    public int period;
    public int startMonth;
    public int startDay;
    public int endMonth;
    public int endDay;
}
