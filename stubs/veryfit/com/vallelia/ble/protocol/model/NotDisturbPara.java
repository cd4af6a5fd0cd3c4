/*
 * Stand-in for the VeryFit/IDO band SDK's protocol record
 * com.vallelia.ble.protocol.model.NotDisturbPara (not in the checkout): the fields InsSet_AM5 sets;
 * it is sent to the band as Gson JSON.
 */
package com.vallelia.ble.protocol.model;

public class NotDisturbPara {
    public int onOff;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
}
