/*
 * Stand-in for the VeryFit/IDO band SDK's health record
 * com.vallelia.ble.data.manage.database.HealthActivity (not in the checkout). InsSet_AM5 only hands
 * it on as JSON; the checkout reads no field of it.
 */
package com.vallelia.ble.data.manage.database;

public class HealthActivity {
}
