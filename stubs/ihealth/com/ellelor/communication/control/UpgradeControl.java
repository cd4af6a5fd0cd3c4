/*
 * Stand-in for the iHealth SDK's firmware upgrade register
 * com.ellelor.communication.control.UpgradeControl (not in the checkout): the simulated devices
 * take no firmware, so no device is ever being upgraded.
 */
package com.ellelor.communication.control;

public class UpgradeControl {
    private static final UpgradeControl INSTANCE = new UpgradeControl();

    public static UpgradeControl getInstance() {
        return INSTANCE;
    }

    public UpDeviceControl getUpDeviceControl(String mac, String deviceType) {
        return null;
    }
}
