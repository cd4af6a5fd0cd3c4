package com.appboy;

import android.content.Context;

/**
 * Stand-in for the Appboy (Braze) marketing SDK's entry point (its AARs are not served, and its service can't be
 * reached here). It only keeps who the current user is: none until {@link #changeUser} names one. Nothing is
 * sent anywhere.
 */
public class Appboy {
    private static Appboy instance;

    private AppboyUser currentUser;

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public synchronized AppboyUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void changeUser(String userId) {
        if (userId != null && (currentUser == null || !userId.equals(currentUser.getUserId()))) {
            currentUser = new AppboyUser(userId);
        }
    }
}
