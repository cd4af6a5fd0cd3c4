/*
 * Stand-in for the iHealth SDK's scan runner com.ellelor.communication.manager.ScanTask (not in the
 * checkout): walks DiscoveryManager's step lists on its scan thread. BT steps run the adapter's
 * classic discovery (DiscoveryManager's receiver gets the finds); BLE and WiFi steps only wait,
 * since the stand-in transports reach no device. Step lengths are this stand-in's own: 5 s, and
 * 15 s for the LONG steps. STOP ends the run and calls the stop listener.
 */
package com.ellelor.communication.manager;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.ble.BtleCallback;

public class ScanTask {
    private static final long STEP_MILLIS = 5000L;
    private static final long LONG_STEP_MILLIS = 15000L;

    public enum ScanStep {
        BT_DISCOVERY, BLE_DISCOVERY, BLE_DISCOVERY_LONG, WIFI_DISCOVERY, IDLE, IDLE_LONG, STOP
    }

    private final Handler handler;
    private final BluetoothAdapter adapter;
    private final ScanStep[] steps;
    private final DiscoveryManager.StopListener stopListener;
    private BtleCallback bleCallback;
    private int index = -1;
    private boolean running = false;
    private final Runnable nextStep = this::runNextStep;

    public ScanTask(Handler handler, BluetoothAdapter adapter, ScanStep[] steps, DiscoveryManager.StopListener stopListener) {
        this.handler = handler;
        this.adapter = adapter;
        this.steps = steps;
        this.stopListener = stopListener;
    }

    public void setBleCallback(BtleCallback bleCallback) {
        this.bleCallback = bleCallback;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized ScanStep getScanStep() {
        return running && index >= 0 && index < steps.length ? steps[index] : ScanStep.STOP;
    }

    public synchronized void execute(BleComm clientBle) {
        running = true;
        index = -1;
        handler.post(nextStep);
    }

    /**
     * Ends the run without calling the stop listener.
     */
    public synchronized void stop() {
        handler.removeCallbacks(nextStep);
        cancelBtDiscovery();
        running = false;
    }

    private synchronized void runNextStep() {
        if (!running) {
            return;
        }
        cancelBtDiscovery();
        index++;
        ScanStep step = index < steps.length ? steps[index] : ScanStep.STOP;
        switch (step) {
            case STOP:
                running = false;
                if (stopListener != null) {
                    stopListener.onStop();
                }
                return;
            case BT_DISCOVERY:
                if (adapter != null && adapter.isEnabled()) {
                    adapter.startDiscovery();
                }
                handler.postDelayed(nextStep, STEP_MILLIS);
                return;
            case BLE_DISCOVERY_LONG:
            case IDLE_LONG:
                handler.postDelayed(nextStep, LONG_STEP_MILLIS);
                return;
            default:
                handler.postDelayed(nextStep, STEP_MILLIS);
        }
    }

    private void cancelBtDiscovery() {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}
