/*
 * Keeps grants in one static set that every manager shares and that
 * HealthUserProfile.uninstallForTests clears; both the lookup and the request answer through
 * answer, which reports a key as granted only while a profile is installed.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Samsung Health Data SDK's permission manager: nothing is granted at first. A request is
 * answered at once: without Samsung Health every permission is denied; with it (HealthUserProfile.installForTests)
 * the user allows them in Samsung Health's dialog, and they stay granted.
 */
public class HealthPermissionManager {
    static final Set<PermissionKey> granted = new HashSet<>();

    public HealthPermissionManager(HealthDataStore store) {
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        return answer(keys);
    }

    public HealthResultHolder<PermissionResult> requestPermissions(final Set<PermissionKey> keys, Activity activity) {
        return new HealthResultHolder<PermissionResult>() {
            @Override
            public void setResultListener(ResultListener<PermissionResult> listener) {
                synchronized (granted) {
                    if (HealthUserProfile.isInstalled()) {
                        granted.addAll(keys);
                    }
                }
                listener.onResult(new PermissionResult(answer(keys)));
            }
        };
    }

    private static Map<PermissionKey, Boolean> answer(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        synchronized (granted) {
            for (PermissionKey key : keys) {
                result.put(key, HealthUserProfile.isInstalled() && granted.contains(key));
            }
        }
        return result;
    }

    public enum PermissionType {
        READ,
        WRITE
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && dataType.equals(((PermissionKey) o).dataType)
                    && permissionType == ((PermissionKey) o).permissionType;
        }

        @Override
        public int hashCode() {
            return dataType.hashCode() * 31 + permissionType.hashCode();
        }
    }

    public static class PermissionResult extends HealthResultHolder.BaseResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }
}
