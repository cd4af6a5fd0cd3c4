/*
 * Stand-in for the VeryFit/IDO band SDK's protocol record com.vallelia.ble.protocol.model.HIDInfo
 * (not in the checkout). InsSet_AM5 only hands it on as JSON; the checkout reads no field of it.
 */
package com.vallelia.ble.protocol.model;

public class HIDInfo {
}
