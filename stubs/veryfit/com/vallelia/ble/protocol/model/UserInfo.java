/*
 * Stand-in for the VeryFit/IDO band SDK's protocol record com.vallelia.ble.protocol.model.UserInfo
 * (not in the checkout): the fields InsSet_AM5 sets; it is sent to the band as Gson JSON.
 */
package com.vallelia.ble.protocol.model;

public class UserInfo {
    public int weight;
    public int year;
    public int stride;
    public int sex;
    public int month;
    public int height;
}
