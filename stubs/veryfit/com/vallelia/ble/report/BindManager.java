/*
 * Stand-in for the VeryFit/IDO band SDK's bind timer holder com.vallelia.ble.report.BindManager
 * (not in the checkout), which BLEManager.startBindTimer starts. Plain stand-in: no band answers
 * here, so the timer only waits until the band is bound or the bind has failed, then stops.
 */
package com.vallelia.ble.report;

import com.vallelia.ble.bluetooth.BleUtils;
import com.vallelia.ble.callback.BindCallBack;

import java.util.Timer;
import java.util.TimerTask;

public class BindManager {
    public static BindTimerTask bindTimerTask;
    public static boolean isBinding = false;
    public static final BindCallBack.ICallBack bindCallback = new BindFailedCallback();

    public static class BindTimerTask extends TimerTask {
        public Timer timer;

        public BindTimerTask(Timer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            if (BleUtils.isDeviceBound() || BindState.bindFailed) {
                timer.cancel();
                timer = null;
                isBinding = false;
            }
        }
    }
}
