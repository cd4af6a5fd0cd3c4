/*
 * Holds one scanned device's name, address, signal strength and several numeric fields. Instances
 * sort strongest signal first and are equal when their addresses match.
 */
package com.vallelia.ble.bluetooth.device;

import java.io.Serializable;

public class BLEDevice implements Serializable,
        Comparable<Object> {

    private static final long serialVersionUID = -5217710157640312976L;

    public BLEDevice() {
    }

    /**
     * 设备名称
     */
    public String deviceName;

    /**
     * 设备地址
     */
    public String deviceAddress;

    /**
     * 信号强度
     */
    public int rssi;

    /**
     * 设备ID
     */
    public int deviceId;

    public int index;

    public int status;

    public boolean flag;

    public int length;

    /**
     * 重写compareTo方法，定义两个BleDevice按Rssi从大到小排序
     */
    @Override
    public int compareTo(Object arg0) {

        // Sorts in descending rssi order: a device at -40 comes before one at -70, because -40 >
        // -70 returns -1.
        int compareRssi = ((BLEDevice) arg0).rssi;

        // 从大到小，倒序
        return this.rssi > compareRssi ? -1 : (this.rssi == compareRssi ? 0 : 1);
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        BLEDevice other = (BLEDevice) o;
        // Equality uses only deviceAddress, matching hashCode, so sets and maps treat entries with
        // the same address as one device whatever their rssi or name.
        if (this.deviceAddress.equals(other.deviceAddress)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null address hashes to 0.
        return deviceAddress == null ? 0 : deviceAddress.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("BleDevice [mDeviceName=")
                .append(this.deviceName)
                .append(", mDeviceAddress=")
                .append(this.deviceAddress)
                .append(", mRssi=")
                .append(this.rssi)
                .append(", mDeviceId=")
                .append(deviceId)
                .append(", mId=")
                .append(index)
                .append(", mIs=")
                .append(this.status)
                .append(", mLen=")
                .append(length)
                .append("]")
                .toString();
    }

}
