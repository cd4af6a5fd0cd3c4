/*
 * Stand-in for the iHealth SDK's com.ellelor.communication.utils.CrcCheck (not in the checkout):
 * a 16-bit CRC over unsigned byte values (CCITT polynomial 0x1021, start value 0xFFFF; the SDK's
 * own choice is not in the checkout).
 */
package com.ellelor.communication.utils;

public class CrcCheck {
    private final int[] data;

    public CrcCheck(int[] data) {
        this.data = data;
    }

    public int getCRCValue() {
        int crc = 0xFFFF;
        for (int value : data) {
            crc ^= (value & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
