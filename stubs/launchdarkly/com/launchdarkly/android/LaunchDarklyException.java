package com.launchdarkly.android;

/** Stand-in for LaunchDarkly 2.x's checked exception, thrown when the client is used before it is set up. */
public class LaunchDarklyException extends Exception {
    public LaunchDarklyException(String message) {
        super(message);
    }
}
