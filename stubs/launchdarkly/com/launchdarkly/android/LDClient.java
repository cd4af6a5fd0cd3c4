package com.launchdarkly.android;

import android.app.Application;

import com.google.gson.JsonElement;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Stand-in for the LaunchDarkly 2.x feature-flag client (not served; its flag service can't be reached here). It
 * knows no flags: every variation answers the fallback the app passes. Like the real client, {@link #get} fails
 * until {@link #init} has run.
 */
public class LDClient {
    private static LDClient instance;

    private LDClient() {
    }

    public static synchronized Future<LDClient> init(Application application, LDConfig config, LDUser user) {
        if (instance == null) {
            instance = new LDClient();
        }
        return CompletableFuture.completedFuture(instance);
    }

    public static synchronized LDClient get() throws LaunchDarklyException {
        if (instance == null) {
            throw new LaunchDarklyException("LDClient.get() was called before init()");
        }
        return instance;
    }

    /** There are no per-user flags, so switching the user changes nothing. */
    public Future<Void> identify(LDUser user) {
        return CompletableFuture.completedFuture(null);
    }

    public String stringVariation(String flagKey, String fallback) {
        return fallback;
    }

    public JsonElement jsonVariation(String flagKey, JsonElement fallback) {
        return fallback;
    }
}
