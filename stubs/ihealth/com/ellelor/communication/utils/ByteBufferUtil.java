/*
 * Stand-in for the iHealth SDK's byte helper com.ellelor.communication.utils.ByteBufferUtil (not
 * in the checkout). Only the members that the SDK files and the app's controllers call.
 */
package com.ellelor.communication.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ByteBufferUtil {

    /**
     * The phone's current offset from UTC in hours, e.g. 8.0 or -5.5, as the meters take it.
     */
    public static float getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    /**
     * length bytes of data from start on.
     */
    public static byte[] bufferCut(byte[] data, int start, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, start, out, 0, length);
        return out;
    }

    /**
     * Upper-case hex without separators: {0x0A, 0xFF} gives "0AFF". Null gives "".
     */
    public static String Bytes2HexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The reverse of Bytes2HexString: "0AFF" gives {0x0A, 0xFF}.
     */
    public static byte[] hexStringToByte(String hex) {
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * Current time in epoch seconds.
     */
    public static long getTs() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Epoch seconds of a "yyyy-MM-dd HH:mm:ss" text in the phone's time zone, or 0 if it does not
     * parse.
     */
    public static long String2TS(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime() / 1000L;
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    /**
     * Identifier of one glucose record: the MD5 of mac, time and value in upper-case hex, so the
     * same reading always gets the same id.
     */
    public static String getBgDataId(String mac, long ts, int value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return Bytes2HexString(md5.digest((mac + ts + value).getBytes()));
        } catch (NoSuchAlgorithmException e) {
            return mac + ts + value;
        }
    }
}
