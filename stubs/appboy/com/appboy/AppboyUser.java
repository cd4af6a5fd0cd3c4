package com.appboy;

/** Stand-in for the Appboy (Braze) SDK's user: the id that the app changed the user to. */
public class AppboyUser {
    private final String userId;

    AppboyUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
