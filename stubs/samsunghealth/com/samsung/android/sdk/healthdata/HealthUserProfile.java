package com.samsung.android.sdk.healthdata;

import android.graphics.Bitmap;

/**
 * Stand-in for the Samsung Health Data SDK's user profile: the profile of the Samsung Health app on this device.
 * Samsung Health is not installed here unless a test installs it with a profile ({@link #installForTests});
 * without it the profile is empty: no gender code, weight or height (0), birth date, name or image.
 */
public class HealthUserProfile {
    private static HealthUserProfile installed;

    private final int gender;
    private final float weight;
    private final float height;
    private final String birthDate;
    private final String userName;

    private HealthUserProfile(int gender, float weight, float height, String birthDate, String userName) {
        this.gender = gender;
        this.weight = weight;
        this.height = height;
        this.birthDate = birthDate;
        this.userName = userName;
    }

    /**
     * Installs Samsung Health with the user's profile: gender code, weight in kg, height in cm, birth date as
     * yyyyMMdd and name. Only a test calls it; {@link #uninstallForTests} removes it again.
     */
    public static synchronized void installForTests(int gender, float weight, float height, String birthDate, String userName) {
        installed = new HealthUserProfile(gender, weight, height, birthDate, userName);
    }

    /** Removes Samsung Health, and with it the permissions the user gave. */
    public static synchronized void uninstallForTests() {
        installed = null;
        synchronized (HealthPermissionManager.granted) {
            HealthPermissionManager.granted.clear();
        }
    }

    static synchronized boolean isInstalled() {
        return installed != null;
    }

    public static synchronized HealthUserProfile getProfile(HealthDataStore store) {
        return installed != null ? installed : new HealthUserProfile(0, 0f, 0f, null, null);
    }

    public int getGender() {
        return gender;
    }

    public float getWeight() {
        return weight;
    }

    public float getHeight() {
        return height;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getUserName() {
        return userName;
    }

    public Bitmap getImage() {
        return null;
    }
}
