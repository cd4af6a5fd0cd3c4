/*
 * Stand-in for the VeryFit/IDO band SDK's base connection
 * com.vallelia.ble.bluetooth.connect.DeviceConnection (not in the checkout; its files also name it
 * EventEditorResultConsumer, and those names now point here). It holds the connection state that
 * the checkout's tasks and presenters read and calls their hooks. Plain stand-in: no band is
 * simulated, so a connect attempt starts (onConnectStart) and is never answered; disconnect and
 * release end it.
 */
package com.vallelia.ble.bluetooth.connect;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.bluetooth.device.BLEDevice;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class DeviceConnection {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    public final ConnectObserver timeoutObserver = new TimeOutPresenter();
    /** Commands waiting to go out; waitingResponse while the last one is unanswered. */
    public final Queue<byte[]> cmdDataQueue = new LinkedList<>();
    public final List<Runnable> pendingTasks = new ArrayList<>();
    public boolean waitingResponse = false;
    public boolean inProgress = false;
    public BLEDevice targetDevice;
    public BLEDevice pendingDevice;
    public String pendingAddress;
    private long delayTime = 0L;
    private boolean connected = false;

    /** Delay before the next connect attempt. */
    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(BLEDevice device) {
        targetDevice = device;
        connect();
    }

    /** Connects to the band with this address once it is known (see ScanConnector). */
    public void connect(String address, boolean autoConnect) {
        pendingAddress = address;
    }

    public void connect() {
        if (targetDevice == null) {
            return;
        }
        inProgress = true;
        onConnectStart();
    }

    public void reconnect() {
        connect();
    }

    public void reconnect(BLEDevice device) {
        connect(device);
    }

    public void disconnect() {
        closeConnection(this);
    }

    public void cancelConnect() {
        inProgress = false;
    }

    /** Drops the link state and the queued commands. */
    public void release() {
        connected = false;
        inProgress = false;
        waitingResponse = false;
        cmdDataQueue.clear();
    }

    /** Clears what was queued for later and sets the next attempt's delay. */
    public void reset(long delayTime) {
        pendingTasks.clear();
        delayHandler.removeCallbacksAndMessages(null);
        setDelayTime(delayTime);
    }

    /** Gives up on the unanswered command and moves to the next one. */
    public void sendNextCmd() {
        waitingResponse = false;
        cmdDataQueue.poll();
    }

    public static void closeConnection(DeviceConnection connection) {
        connection.release();
        connection.onDisconnected();
    }

    public void onConnectStart() {
    }

    public void onConnected(BLEDevice device) {
        connected = true;
    }

    public void onConnectFailed() {
    }

    public void onConnectFailed(BLEDevice device) {
    }

    public void onDisconnected() {
    }

    public void onDiscoverServices() {
    }

    public void onServicesReady() {
    }

    public void onDisconnect(int disconnectSource, int delayTime) {
    }

    public void autoConnect2(int autoConnectSource, int firstDelayTime) {
    }
}
