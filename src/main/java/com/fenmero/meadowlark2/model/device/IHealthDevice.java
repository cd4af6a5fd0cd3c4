/*
 * An iHealth Bluetooth device whose MAC address is derived from its id string, and whose brand is
 * reported as iHealth whatever the brand field holds.
 */
package com.fenmero.meadowlark2.model.device;

import android.text.TextUtils;

import java.util.ArrayList;

public class IHealthDevice extends BTDevice {

    @Override
    public String getBrand() { return BrandIHealth; }

    // Splits the id into pairs of characters joined by colons.
    private String getMacAddressFrom(String deviceId) {
        ArrayList<String> octets = new ArrayList<>();

        // Takes two characters per step, e.g. "001122" gives "00:11:22"; an odd-length id makes
        // the last substring run past the end and throw.
        for (int i = 0; i < deviceId.length(); i = i + 2)
            octets.add(deviceId.substring(i, i + 2));

        return TextUtils.join(":", octets);
    }

    public IHealthDevice(String deviceId, String name) {
        this.identifier = deviceId;
        this.name = name;
        this.macAddress = getMacAddressFrom(deviceId);
    }

    public IHealthDevice() { }

}
