/*
 * Stand-in for the iHealth SDK's device identity record com.ellelor.communication.utils.IDPS (not
 * in the checkout): the fields that DiscoveryManager fills for a WiFi scale.
 */
package com.ellelor.communication.utils;

public class IDPS {
    public String protoclString;
    public String accessoryName;
    public String accessoryFirmwareVersion;
    public String accessoryHardwareVersion;
    public String accessoryManufaturer;
    public String accessoryModelNumber;
    public String accessorySerialNumber;
    public String deviceName;
    public String deviceIP;
    public String deviceType;

    public void setProtoclString(String protoclString) {
        this.protoclString = protoclString;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public void setAccessoryFirmwareVersion(String accessoryFirmwareVersion) {
        this.accessoryFirmwareVersion = accessoryFirmwareVersion;
    }

    public void setAccessoryHardwareVersion(String accessoryHardwareVersion) {
        this.accessoryHardwareVersion = accessoryHardwareVersion;
    }

    public void setAccessoryManufaturer(String accessoryManufaturer) {
        this.accessoryManufaturer = accessoryManufaturer;
    }

    public void setAccessoryModelNumber(String accessoryModelNumber) {
        this.accessoryModelNumber = accessoryModelNumber;
    }

    public void setAccessorySerialNumber(String accessorySerialNumber) {
        this.accessorySerialNumber = accessorySerialNumber;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
