/*
 * Wraps a BLE SDK behind one shared object. init sets up the SDK's native protocol, a bluetooth
 * state receiver and statistics reporting, then registers four listener objects that forward scan,
 * connect, bind and unbind events to a single AM5Callback. Scan results collect in scannedDevices.
 * startConnectDevice can only connect to an address found there, and it remembers that device so
 * the connect events can report it. init must run before scanning or connecting, since it sets the
 * callback and registers the listeners.
 */
package com.ellelor.communication.manager;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.vallelia.ble.BLEManager;
import com.vallelia.ble.bluetooth.connect.ScanController;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.ConnectCallBack;
import com.vallelia.ble.callback.ScanCallBack;
import com.vallelia.ble.callback.UnbindCallBack;
import com.vallelia.ble.report.Reporter;
import com.vallelia.ble.logs.LogTool;
import com.ellelor.communication.utils.Log;
import com.veryfit.multi.nativeprotocol.Protocol;

import java.util.HashMap;
import java.util.Map;

public class AM5Manager {
    private Context context;
    /**
     * The public constructor also writes this field, so any new AM5Manager() becomes what
     * getInstance returns from then on.
     */
    private static AM5Manager instance = null;
    /**
     * Null until startConnectDevice finds a match. It keeps the last requested device even after a
     * failure or break, and onConnecting, onConnectFail, onConnectSuccess and onConnectBreak all
     * pass it on.
     */
    private BLEDevice connectedDevice;
    private String tag = AM5Manager.class.getSimpleName();
    /**
     * Every listener below calls this without a null check. It is set by init or setAM5Callback.
     */
    private AM5Callback callback;
    private HashMap<String, BLEDevice> scannedDevices = new HashMap<>();
    private HashMap<String, BLEDevice> bleDevices = new HashMap<>();

    private ScanCallBack.ICallBack scanCallBack = new ScanCallBack.ICallBack() {
        @Override
        public void onStart() {
            callback.onScanStart();
        }

        @Override
        public void onFindDevice(BLEDevice bleDevice) {
            Log.d(tag, "onFindDevice ---> type: " + bleDevice.deviceName + " mac: " + bleDevice.deviceAddress);
            // Keyed by bleDevice.deviceAddress, the value logged as the mac; startConnectDevice looks devices
            // up by this key. The map is never cleared, so devices from earlier scans stay
            // connectable.
            scannedDevices.put(bleDevice.deviceAddress, bleDevice);
            callback.onScanDevice(bleDevice);
        }

        @Override
        public void onScanFinished() {
            Log.d(tag, "onScanFinished --->");
            callback.onScanFinish();
        }
    };

    private ConnectCallBack.ICallBack connectCallBack = new ConnectCallBack.ICallBack() {

        @Override
        public void onConnectStart() {
            callback.onConnectStart();
        }

        public void onInitCompleted() {
            callback.onInitCompleted();
        }

        @Override
        public void onConnecting() {
            callback.onConnecting(connectedDevice);
        }

        @Override
        public void onConnectFailed() {
            Log.d(tag, "onConnectFailed --->");
            callback.onConnectFail(connectedDevice);

        }

        @Override
        public void onConnectSuccess() {
            Log.d(tag, "onConnectSuccess --->");
            callback.onConnectSuccess(connectedDevice);
        }

        @Override
        public void onConnectBreak() {
            Log.d(tag, "onConnectBreak --->");
            callback.onConnectBreak(connectedDevice);
        }

        @Override
        public void onInDfuMode(BLEDevice device) {
            // Forwards the device the SDK reports here, not connectedDevice.
            callback.onInDfuMode(device);
        }
    };

    private BindCallBack.ICallBack bindCallBack = new BindCallBack.ICallBack() {
        public void onSuccess() {
            callback.onBindSuccess();
        }

        @Override
        public void onFailed(BindCallBack.BindFailedError bindFailedError) {
            // The failure reason is dropped; the callback only learns that binding failed.
            callback.onBindFailed();
        }

        public void onCancel() {
            callback.onBindCancel();
        }

        public void onReject() {
            callback.onBindReject();
        }

        public void onNeedAuth() {
            callback.onBindNeedAuth();
        }
    };

    private UnbindCallBack.ICallBack unbindCallBack = new UnbindCallBack.ICallBack() {
        @Override
        public void onSuccess() {
            callback.onUnbindSuccess();
        }

        @Override
        public void onFailed() {
            callback.onUnbindFailed();
        }
    };

    public AM5Manager() {
        instance = this;
    }

    /**
     * Lazily creates the instance under a class lock; the second null check stops two racing
     * threads from each building one.
     */
    public static AM5Manager getInstance() {
        if (instance == null) {
            synchronized (AM5Manager.class) {
                if (instance == null) {
                    instance = new AM5Manager();
                }
            }
        }
        return instance;
    }

    /**
     * Only starts the SDK's bind timer. Outcomes delivered to bindCallBack reach the callback as
     * the onBind events.
     */
    public void bindUser() {
        BLEManager.startBindTimer();
    }

    public void init(Application application, AM5Callback amCallback) {
        // context and callback are stored before the null check, so a null application still
        // overwrites them before the exception is thrown.
        this.context = application;
        this.callback = amCallback;
        if (application == null) {
            throw new RuntimeException("application can not be null !");
        }
        com.vallelia.ble.BleApp.app = application;
        android.util.Log.i("[IDO_BLE_SDK] LogTool", "init...");
        LogTool.init();
        // one-time native protocol setup
        if (!com.vallelia.ble.BleApp.libLoaded) {
            byte[] bytes = "".getBytes();
            Protocol.getInstance().EnableLog(true, false, bytes);
            Protocol.getInstance().callBackEnable();
            // Reporter mode is 1 when a device is already bound, otherwise 0.
            Reporter.setMode(com.vallelia.ble.bluetooth.BleUtils.isDeviceBound() ? 1 : 0);
            com.vallelia.ble.callback.CallbackManager callbackRegistry = com.vallelia.ble.callback.CallbackManager.getInstance();
            com.vallelia.ble.GattResponseHandler protocolCallback = new com.vallelia.ble.GattResponseHandler();
            callbackRegistry.gattCallBacks.add(protocolCallback);
            // Set last, so this block runs once per process even if init is called again.
            com.vallelia.ble.BleApp.libLoaded = true;
        }
        // listen for bluetooth adapter state changes
        Context appContext = com.vallelia.ble.BleApp.app;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // Unlike the protocol setup above, this has no guard, so each init call registers the
        // receiver again.
        appContext.registerReceiver(com.vallelia.ble.bluetooth.ReceiverHolder.stateReceiver, filter);
        // default statistics reporting config
        if (com.vallelia.ble.event.stat.one.StatEventReporter.config == null) {
            com.vallelia.ble.event.stat.one.StatConfig statConfig = new com.vallelia.ble.event.stat.one.StatConfig();
            com.vallelia.ble.event.stat.one.StatEventReporter.config = statConfig;
            statConfig.connectTimeout = 15000;
            statConfig.readTimeout = 15000;
            statConfig.batchSize = 5;
            statConfig.retryCount = 2;
        }
        // An init event is reported on every init call.
        app.analytics.EventParams initEvent = new app.analytics.EventParams();
        initEvent.addValue("log_type", "init");
        Reporter.addCommonFields(initEvent);
        com.vallelia.ble.event.stat.one.StatEventReporter.report(initEvent);
        LogTool.d("SDK", "ido-ble-sdk init ok, version is 1.39.0,2019/0619/16:34");

        // The listeners are added last, after callback is set. These lines have no guard, so a
        // second init call adds each listener again.
        com.vallelia.ble.callback.CallbackManager.getInstance().scanCallBacks.add(scanCallBack);
        com.vallelia.ble.callback.CallbackManager.getInstance().connectCallBacks.add(connectCallBack);
        com.vallelia.ble.callback.CallbackManager.getInstance().bindCallBacks.add(bindCallBack);
        com.vallelia.ble.callback.CallbackManager.getInstance().unbindCallBacks.add(unbindCallBack);
    }

    public boolean isBind() {
        return com.vallelia.ble.bluetooth.BleUtils.isDeviceBound();
    }

    /**
     * Null is ignored, so this can replace the listener but never clear it.
     */
    public void setAM5Callback(AM5Callback amCallback) {
        if (amCallback != null) {
            this.callback = amCallback;
        }
    }

    /**
     * Matches the key exactly, so case matters. A mac never seen in a scan does nothing and
     * reports nothing, and a null mac throws at mac.equals.
     */
    public void startConnectDevice(String mac) {
        Log.d(tag, "startScanDevice ---> mac: " + mac);
        for (Map.Entry<String, BLEDevice> item : scannedDevices.entrySet()) {
            if (mac.equals(item.getKey())) {
                BLEDevice bleDevice = item.getValue();
                // The connection runs as a task on the SDK dispatcher, and connectedDevice is then
                // set so the connect events can report it.
                com.vallelia.ble.common.BleDispatcher.execute(new com.vallelia.ble.bluetooth.ConnectDeviceTask(bleDevice));
                connectedDevice = item.getValue();
                break;
            }
        }
    }

    public void startScanDevice() {
        Log.d(tag, "startScanDevice --->");
        ScanController.getInstance().startScan(-1L);
    }

    public void stopConnectDevice() {
        BLEManager.disconnect();
    }

    public void stopScanDevice() {
        Log.d(tag, "stopScanDevice --->");
        ScanController.getInstance().stopScan();
    }

    public void unBindUser() {
        BLEManager.unbind();
    }
}
