package com.samsung.android.sdk.healthdata;

import android.app.Activity;

/** Stand-in for the Samsung Health Data SDK's connection error: its code; nothing here can resolve it. */
public class HealthConnectionErrorResult {
    public static final int PLATFORM_NOT_INSTALLED = 2;

    private final int errorCode;

    HealthConnectionErrorResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void resolve(Activity activity) {
    }
}
