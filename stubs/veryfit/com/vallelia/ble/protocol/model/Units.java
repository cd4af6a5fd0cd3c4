/*
 * Stand-in for the VeryFit/IDO band SDK's protocol record com.vallelia.ble.protocol.model.Units
 * (not in the checkout): the fields InsSet_AM5 sets; it is sent to the band as Gson JSON.
 */
package com.vallelia.ble.protocol.model;

public class Units {
    public int distanceUnit;
    public int weightUnit;
    public int heightUnit;
    public int temperatureUnit;
    public int hourFormat;
    public int systemUnit;
    public int gpsUnit;
    public int systemDataUnit;
}
