/*
 * Stand-in for the VeryFit/IDO band SDK's protocol record
 * com.vallelia.ble.protocol.model.SystemTime (not in the checkout): the fields InsSet_AM5 sets; it
 * is sent to the band as Gson JSON.
 */
package com.vallelia.ble.protocol.model;

public class SystemTime {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int week;
}
