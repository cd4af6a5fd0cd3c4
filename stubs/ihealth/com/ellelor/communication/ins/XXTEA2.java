/*
 * Stand-in for the iHealth SDK's com.ellelor.communication.ins.XXTEA2 (not in the checkout), used
 * by IdentifyIns2's device authentication: the public XXTEA block cipher (corrected block TEA) on
 * byte arrays, read as little-endian 32-bit words. Data must be a multiple of 4 bytes long and at
 * least 8, the key 16 bytes; otherwise the data is returned unchanged.
 */
package com.ellelor.communication.ins;

public class XXTEA2 {
    private static final int DELTA = 0x9E3779B9;

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (!usable(data, key)) {
            return data;
        }
        int[] v = toInts(data);
        int[] k = toInts(key);
        int n = v.length;
        int rounds = 6 + 52 / n;
        int sum = 0;
        int z = v[n - 1];
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                int y = v[(p + 1) % n];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
        }
        return toBytes(v);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        if (!usable(data, key)) {
            return data;
        }
        int[] v = toInts(data);
        int[] k = toInts(key);
        int n = v.length;
        int rounds = 6 + 52 / n;
        int sum = rounds * DELTA;
        int y = v[0];
        while (sum != 0) {
            int e = (sum >>> 2) & 3;
            for (int p = n - 1; p >= 0; p--) {
                int z = v[(p + n - 1) % n];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            sum -= DELTA;
        }
        return toBytes(v);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static boolean usable(byte[] data, byte[] key) {
        return data != null && key != null && data.length >= 8 && data.length % 4 == 0 && key.length == 16;
    }

    private static int[] toInts(byte[] bytes) {
        int[] out = new int[bytes.length / 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (bytes[4 * i] & 0xFF) | (bytes[4 * i + 1] & 0xFF) << 8
                    | (bytes[4 * i + 2] & 0xFF) << 16 | (bytes[4 * i + 3] & 0xFF) << 24;
        }
        return out;
    }

    private static byte[] toBytes(int[] ints) {
        byte[] out = new byte[ints.length * 4];
        for (int i = 0; i < ints.length; i++) {
            out[4 * i] = (byte) ints[i];
            out[4 * i + 1] = (byte) (ints[i] >>> 8);
            out[4 * i + 2] = (byte) (ints[i] >>> 16);
            out[4 * i + 3] = (byte) (ints[i] >>> 24);
        }
        return out;
    }
}
