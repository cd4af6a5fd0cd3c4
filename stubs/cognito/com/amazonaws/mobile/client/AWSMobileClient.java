package com.amazonaws.mobile.client;

/**
 * Stand-in for the AWS mobile client (aws-android-sdk-mobile-client is not on the class path), as the escape
 * hatch of the stand-in Cognito sign-in plugin: signing out clears that plugin's local session.
 */
public class AWSMobileClient {
    private final Runnable localSignOut;

    public AWSMobileClient(Runnable localSignOut) {
        this.localSignOut = localSignOut;
    }

    public void signOut() {
        localSignOut.run();
    }
}
