/*
 * Connect presenter that forwards each lifecycle event to a ConnectListener, and for start,
 * failure and auto connect also posts the matching ConnectCallBack on the main thread. The
 * retryPending flag ties the calls together: onReady sets it and stores a 3000 ms delay,
 * onConnectStart clears it, and while it is set autoConnect2 only clears pending state and
 * notifies. Disconnect and service events re-register the connect callback before notifying the
 * listener.
 */
package com.vallelia.ble.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.vallelia.ble.bluetooth.BleUtils;
import com.vallelia.ble.bluetooth.ConnectBoundDeviceTask;
import com.vallelia.ble.bluetooth.connect.listener.ConnectListener;
import com.vallelia.ble.bluetooth.connect.listener.DefaultConnectListener;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.callback.CallbackManager;
import com.vallelia.ble.callback.ConnectCallBack$1;
import com.vallelia.ble.callback.ConnectCallBack$2;
import com.vallelia.ble.callback.ConnectCallBack$5;
import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.report.Reporter;
import com.vallelia.ble.logs.LogTool;

public class StraightConnectPresenter extends AbstractConnectListener {
    /**
     * True from onReady until the next onConnectStart; while true, autoConnect2 starts no
     * bound-device connect.
     */
    public boolean retryPending = false;
    /**
     * Listener methods are called directly on the calling thread, not through the main-thread
     * callback manager.
     */
    public ConnectListener listener = new DefaultConnectListener();
    public static AbstractConnectListener instance;

    public StraightConnectPresenter(ConnectControl connectControl) {
        super(connectControl);
    }

    @Override
    public void onConnected(BLEDevice bleDevice) {
        super.onConnected(bleDevice);
        listener.onConnectSuccess();
    }

    @Override
    public void cancelConnect() {
        listener.onConnectCancel();
    }

    @Override
    public void autoConnect2(int autoConnectSource, int firstDelayTime) {
        // drop any pending state before starting a new auto connect
        pendingTasks.clear();
        inProgress = false;
        // A null token removes every callback and message on this handler, including any delayed
        // connect queued earlier.
        delayHandler.removeCallbacksAndMessages(null);
        pendingDevice = null;
        pendingAddress = null;
        CallbackManager.getInstance().runOnMainThread(new ConnectCallBack$5());
        listener.onAutoConnect(autoConnectSource, firstDelayTime);
        // Past the listener notice, work happens only when a device is bound and no retry is
        // pending. An adapter that is off, or an empty bound address, registers the connect
        // callback and returns.
        if (BleUtils.isDeviceBound()) {
            if (!retryPending) {
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    LogTool.error("BASE_CONNECT_LOG", "[autoConnect()] phone bluetooth switch is closed.");
                    BleUtils.registerConnectCallback();
                    return;
                }
                if (BleUtils.isDeviceBound()) {
                    if (TextUtils.isEmpty(BleUtils.getBindDeviceAddress())) {
                        BleUtils.registerConnectCallback();
                        LogTool.error("BASE_CONNECT_LOG", "[autoConnect()] failed, mac address is empty");
                        return;
                    }
                    // The connect runs later on the BLE dispatcher, so this method returns before
                    // any connect starts.
                    BleDispatcher.post(new ConnectBoundDeviceTask());
                } else {
                    LogTool.error("BASE_CONNECT_LOG", "[autoConnect()] failed, is not bind!");
                    BleUtils.registerConnectCallback();
                }
            }
        }
    }

    @Override
    public void onConnectStart() {
        retryPending = false;
        CallbackManager.getInstance().runOnMainThread(new ConnectCallBack$1());
        listener.onConnectStart();
    }

    @Override
    public void onConnectFailed() {
        // Only the main-thread callback is posted; the listener hears of no failure here.
        CallbackManager.getInstance().runOnMainThread(new ConnectCallBack$2());
    }

    @Override
    public void onReady() {
        retryPending = true;
        Reporter.setSystemEvent(9216, 2, 0, 0);
        // The ResetAnd tasks set this delay back to 0 before they release the connection.
        setDelayTime(3000L);
    }

    @Override
    public void onDeviceChanged(BLEDevice bleDevice) {
        LogTool.debug("BASE_CONNECT_LOG", "[StraightConnectPresenter] to connect device, bleDevice is " + bleDevice.toString());
        // A device change connects at once, with no bound, adapter or retryPending checks.
        connect(bleDevice);
    }

    @Override
    public void onDisconnected() {
        // Each of these four events re-registers the connect callback before forwarding to the
        // listener.
        BleUtils.registerConnectCallback();
        listener.onDisconnected();
    }

    @Override
    public void onDiscoverServices() {
        BleUtils.registerConnectCallback();
        listener.onDiscoverServices();
    }

    @Override
    public void onServicesReady() {
        BleUtils.registerConnectCallback();
        listener.onServicesReady();
    }

    @Override
    public void onDisconnect(int disconnectSource, int delayTime) {
        BleUtils.registerConnectCallback();
        listener.onDisconnect(disconnectSource, delayTime);
    }

}
