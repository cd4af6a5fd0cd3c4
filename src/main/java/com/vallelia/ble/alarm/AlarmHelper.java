/*
 * Empty type; here it only appears as the AlarmCallback constructor parameter.
 */
package com.vallelia.ble.alarm;

public class AlarmHelper {
}
