package com.launchdarkly.android;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Stand-in for the LaunchDarkly 2.x feature-flag client (not served; its flag service can't be reached here). It
 * answers the flag values kept beside it in flags.properties, the same for every user; a flag not listed answers
 * the fallback the app passes. A URL value is answered at lark.outside_url when a run sets that system property.
 * Like the real client, {@link #get} fails until {@link #init} has run.
 */
public class LDClient {
    private static LDClient instance;

    private final Properties flags = new Properties();

    private LDClient() {
        try (InputStream stream = LDClient.class.getResourceAsStream("flags.properties")) {
            if (stream != null) {
                flags.load(stream);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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

    /** The flag values are the same for every user, so switching the user changes nothing. */
    public Future<Void> identify(LDUser user) {
        return CompletableFuture.completedFuture(null);
    }

    public String stringVariation(String flagKey, String fallback) {
        String value = flags.getProperty(flagKey);
        return value == null ? fallback : atThisMachine(value);
    }

    public JsonElement jsonVariation(String flagKey, JsonElement fallback) {
        String value = flags.getProperty(flagKey);
        return value == null ? fallback : JsonParser.parseString(value);
    }

    private static String atThisMachine(String value) {
        String base = System.getProperty("lark.outside_url");
        if (base == null || !value.matches("https?://.*")) {
            return value;
        }
        URI uri = URI.create(value);
        String rest = (uri.getRawPath() == null ? "" : uri.getRawPath()) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        return base.replaceAll("/+$", "") + rest;
    }
}
