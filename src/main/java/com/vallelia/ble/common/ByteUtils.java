/*
 * Converts between byte arrays and strings. toHexString renders each byte as two lowercase hex
 * digits followed by a space. The toBytes methods encode a string with a named charset.
 */
package com.vallelia.ble.common;

import java.io.UnsupportedEncodingException;

public class ByteUtils {

    //byte->hexstring
    public static String toHexString(byte[] data) {
        // This stays null for null or empty input, so callers get null rather than an empty
        // string.
        String wsbkey = null;
        if (null != data && 0 < data.length) {
            StringBuilder ret = new StringBuilder();
            String temp;
            for (int i = 0; i < data.length; ++i) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
                // instead of the sign-extended ffffffff.
                temp = Integer.toHexString(data[i] & 0xff);
                if (temp.length() < 2)
                    ret.append(0);
                ret.append(temp);
                ret.append(" ");
            }
            wsbkey = ret.toString();
        }
        return wsbkey;
    }

    public static byte[] toBytes(String str, String encoding) {
        byte[] res = null;
        try {
            // Whitespace-only input such as "  " also yields an empty array; if the encoding name
            // is unsupported, res stays null and null is returned.
            res = ((str != null) && (!str.trim().equals(""))) ? str.getBytes(encoding) : new byte[0];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static byte[] toUtf8Bytes(String str) {
        return toBytes(str, "UTF-8");
    }

    public static byte[] toUtf8BytesAlt(String str) {
        return toBytes(str, "UTF-8");
    }
}
