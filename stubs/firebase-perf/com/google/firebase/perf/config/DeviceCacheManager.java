package com.google.firebase.perf.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Performance's cache of its remote-config values on the device (firebase-perf is not
 * served): values are kept in memory.
 */
public class DeviceCacheManager {
    private final Map<String, Long> values = new HashMap<>();

    public synchronized boolean setValue(String key, long value) {
        if (key == null) {
            return false;
        }
        values.put(key, value);
        return true;
    }
}
