package com.google.android.gms.vision.barcode;

/** Stand-in for Mobile Vision's Barcode: a decoded barcode's raw value. */
public class Barcode {
    public static final int QR_CODE = 256;

    public String rawValue;
}
