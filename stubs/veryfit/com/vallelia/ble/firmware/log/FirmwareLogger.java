/*
 * Stand-in for the VeryFit/IDO band SDK's firmware log collector
 * com.vallelia.ble.firmware.log.FirmwareLogger (not in the checkout); GattResponseHandler only
 * creates the shared instance.
 */
package com.vallelia.ble.firmware.log;

public class FirmwareLogger {
    public static FirmwareLogger instance;
}
