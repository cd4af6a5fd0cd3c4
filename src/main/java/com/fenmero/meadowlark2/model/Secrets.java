/*
 * Keeps a process-wide map from string keys to string secret values. initMap fills it from a
 * URL-encoded JSON object, and the other methods then read it by key or by key prefix. initMap
 * must succeed before any lookup, because map stays null until then and the readers dereference
 * it.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmero.meadowlark2.server.ServerInterface;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.StringHelpers;

import timber.log.Timber;

public class Secrets {

    private static HashMap<String, String> map;

    public static String[] getKeysWithPrefix(String prefix) {
        ArrayList<String> list = new ArrayList<>();
        for (String key : map.keySet()) {
            if (key.startsWith(prefix)) {
                list.add(key);
            }
        }
        // Key order follows HashMap iteration, so callers should not rely on it.
        return list.toArray(new String[0]);
    }

    public static String getSecretValue(String injectedSecretKey) {
        return map.get(injectedSecretKey);
    }

    public static String getServerUrl(String loadbalancerInjectedSecretKey) {
        return StringHelpers.appendTwoStrings(
                new StringBuilder(),
                Secrets.getSecretValue(loadbalancerInjectedSecretKey),
                "goldfinch/"
        );
    }

    public static void initMap(String encodedResurrectionSecretsJson) {
        String decodedResurrectionSecretsJson = null;
        try {
            decodedResurrectionSecretsJson = URLDecoder.decode(
                    encodedResurrectionSecretsJson, "UTF8");
            ObjectMapper mapper = ServerInterface.getObjectMapper();
            // Jackson's default Map is a LinkedHashMap, which extends HashMap, so the cast holds.
            map = (HashMap<String, String>) mapper.readValue(decodedResurrectionSecretsJson, new TypeReference<Map<String, String>>(){});
        } catch (Exception e) {
            // A decode or parse failure is only logged, and map keeps its previous value.
            Timber.d(e);
        }
    }
}
