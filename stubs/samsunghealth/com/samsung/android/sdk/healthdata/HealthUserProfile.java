package com.samsung.android.sdk.healthdata;

import android.graphics.Bitmap;

/**
 * Stand-in for the Samsung Health Data SDK's user profile. Samsung Health is not installed here, so
 * the profile is empty: no gender code, weight or height (0), birth date, name or image.
 */
public class HealthUserProfile {
    private HealthUserProfile() {
    }

    public static HealthUserProfile getProfile(HealthDataStore store) {
        return new HealthUserProfile();
    }

    public int getGender() {
        return 0;
    }

    public float getWeight() {
        return 0f;
    }

    public float getHeight() {
        return 0f;
    }

    public String getBirthDate() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public Bitmap getImage() {
        return null;
    }
}
