/*
 * Stand-in for the iHealth SDK's WiFi scale finder com.ellelor.communication.manager.Hs5Scanner
 * (not in the checkout). No WiFi scale is simulated, so the listener is kept and never called.
 */
package com.ellelor.communication.manager;

public class Hs5Scanner {
    private static final Hs5Scanner INSTANCE = new Hs5Scanner();
    private Hs5Callback callback;

    public interface Hs5Callback {
        void onDeviceInfo(String bssid, byte[] info);
    }

    public static Hs5Scanner getInstance() {
        return INSTANCE;
    }

    public void setCallback(Hs5Callback callback) {
        this.callback = callback;
    }
}
