/*
 * Stand-in for the VeryFit/IDO band SDK's scan entry
 * com.vallelia.ble.bluetooth.connect.ScanController (not in the checkout): starts the ScanManager's
 * scan, and stops it after the given time (the checkout's StopTask) unless that time is negative.
 */
package com.vallelia.ble.bluetooth.connect;

import android.os.Handler;
import android.os.Looper;

public class ScanController {
    private static ScanController instance;
    public final ScanManager manager = new ScanManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StopTask stopTask = new StopTask(this);

    public static synchronized ScanController getInstance() {
        if (instance == null) {
            instance = new ScanController();
        }
        return instance;
    }

    public void startScan(long timeoutMillis) {
        handler.removeCallbacks(stopTask);
        manager.startScan();
        if (timeoutMillis >= 0) {
            handler.postDelayed(stopTask, timeoutMillis);
        }
    }

    public void stopScan() {
        handler.removeCallbacks(stopTask);
        manager.stopScan();
    }
}
