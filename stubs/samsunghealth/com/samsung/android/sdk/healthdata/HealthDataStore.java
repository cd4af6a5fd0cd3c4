package com.samsung.android.sdk.healthdata;

import android.content.Context;

/**
 * Stand-in for the Samsung Health Data SDK's store (a vendor AAR with no Maven coordinate). Connecting succeeds
 * when a test has installed Samsung Health (HealthUserProfile.installForTests); otherwise it fails with
 * PLATFORM_NOT_INSTALLED.
 */
public class HealthDataStore {
    private final ConnectionListener listener;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.listener = listener;
    }

    public void connectService() {
        if (HealthUserProfile.isInstalled()) {
            listener.onConnected();
            return;
        }
        listener.onConnectionFailed(new HealthConnectionErrorResult(HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED));
    }

    public void disconnectService() {
        listener.onDisconnected();
    }

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }
}
