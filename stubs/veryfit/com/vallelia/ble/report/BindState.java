/*
 * Stand-in for the VeryFit/IDO band SDK's com.vallelia.ble.report.BindState (not in the checkout):
 * whether the last bind attempt failed.
 */
package com.vallelia.ble.report;

public class BindState {
    public static boolean bindFailed = false;
}
