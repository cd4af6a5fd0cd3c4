package com.ellelor.communication.manager;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.vallelia.ble.BLEManager;
import com.vallelia.ble.bluetooth.connect.E;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.ConnectCallBack;
import com.vallelia.ble.callback.ScanCallBack;
import com.vallelia.ble.callback.UnbindCallBack;
import com.vallelia.ble.report.n_2;
import com.vallelia.ble.logs.LogTool;
import com.ellelor.communication.utils.Log;
import com.veryfit.multi.nativeprotocol.Protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton wrapper that forwards scan, connect, bind and unbind events from the BLE library to
 * one AM5Callback. Every listener below dereferences callback, so init must run before any scan or
 * connect starts.
 */
public class AM5Manager {
    private Context context;
    private static AM5Manager instance = null;
    private BLEDevice connectedDevice;
    private String tag = AM5Manager.class.getSimpleName();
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
            Log.d(tag, "onFindDevice ---> type: " + bleDevice.a + " mac: " + bleDevice.b);
            // Keyed by bleDevice.b, the value logged as the mac; startConnectDevice looks devices
            // up by this key. The map is never cleared, so devices from earlier scans stay
            // connectable.
            scannedDevices.put(bleDevice.b, bleDevice);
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
            callback.onInDfuMode(device);
        }
    };

    private BindCallBack.ICallBack bindCallBack = new BindCallBack.ICallBack() {
        public void onSuccess() {
            callback.onBindSuccess();
        }

        @Override
        public void onFailed(BindCallBack.BindFailedError bindFailedError) {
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

    /**
     * Any direct construction replaces the shared instance returned by getInstance.
     */
    public AM5Manager() {
        instance = this;
    }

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

    public void bindUser() {
        BLEManager.j();
    }

    public void init(Application application, AM5Callback amCallback) {
        this.context = application;
        this.callback = amCallback;
        // The check comes after the fields are assigned, so a null application still replaces
        // context and callback before the exception.
        if (application == null) {
            throw new RuntimeException("application can not be null !");
        }
        com.vallelia.ble.b.a = application;
        android.util.Log.i("[IDO_BLE_SDK] LogTool", "init...");
        LogTool.c();
        if (LogTool.i) {
            LogTool.h.g();
        }
        // one-time native protocol setup
        if (!com.vallelia.ble.b.b) {
            byte[] bytes = "".getBytes();
            Protocol.a().EnableLog(true, false, bytes);
            Protocol.a().callBackEnable();
            n_2.j(com.vallelia.ble.bluetooth.f_2.g() ? 1 : 0);
            com.vallelia.ble.callback.a_2 callbackRegistry = com.vallelia.ble.callback.a_2.c();
            com.vallelia.ble.c protocolCallback = new com.vallelia.ble.c();
            callbackRegistry.l.add(protocolCallback);
            // Set only after every step above succeeds, so if one of them throws, the next init
            // call retries the whole block.
            com.vallelia.ble.b.b = true;
        }
        // listen for bluetooth adapter state changes
        Context appContext = com.vallelia.ble.b.a;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // Unlike the guarded block, this and the four listener registrations below run on every
        // init call, so calling init twice registers them twice.
        appContext.registerReceiver(com.vallelia.ble.bluetooth.h_2.a, filter);
        // default statistics reporting config
        if (com.vallelia.ble.event.stat.one.g_2.b == null) {
            a.a.a.a.a.a_2 statConfig = new a.a.a.a.a.a_2();
            com.vallelia.ble.event.stat.one.g_2.b = statConfig;
            statConfig.c = 15000;
            statConfig.b = 15000;
            statConfig.a = 5;
            statConfig.d = 2;
        }
        a.a.a.a.a.b.a_2 initEvent = new a.a.a.a.a.b.a_2();
        initEvent.a("log_type", "init");
        n_2.d(initEvent);
        com.vallelia.ble.event.stat.one.g_2.a(initEvent);
        LogTool.d("SDK", "ido-ble-sdk init ok, version is 1.39.0,2019/0619/16:34");

        com.vallelia.ble.callback.a_2.c().a.add(scanCallBack);
        com.vallelia.ble.callback.a_2.c().b.add(connectCallBack);
        com.vallelia.ble.callback.a_2.c().d.add(bindCallBack);
        com.vallelia.ble.callback.a_2.c().e.add(unbindCallBack);
    }

    public boolean isBind() {
        return com.vallelia.ble.bluetooth.f_2.g();
    }

    public void setAM5Callback(AM5Callback amCallback) {
        // A null argument is ignored and the previous callback stays in place.
        if (amCallback != null) {
            this.callback = amCallback;
        }
    }

    /**
     * mac must be non-null. If it matches no scanned device, nothing is requested, connectedDevice
     * keeps its old value and no callback fires.
     */
    public void startConnectDevice(String mac) {
        Log.d(tag, "startScanDevice ---> mac: " + mac);
        for (Map.Entry<String, BLEDevice> item : scannedDevices.entrySet()) {
            if (mac.equals(item.getKey())) {
                BLEDevice bleDevice = item.getValue();
                com.vallelia.ble.common.d.b(new com.vallelia.ble.bluetooth.a_2(bleDevice));
                connectedDevice = item.getValue();
                break;
            }
        }
    }

    public void startScanDevice() {
        Log.d(tag, "startScanDevice --->");
        E.b().c(-1L);
    }

    public void stopConnectDevice() {
        BLEManager.l();
    }

    public void stopScanDevice() {
        Log.d(tag, "stopScanDevice --->");
        E.b().d();
    }

    public void unBindUser() {
        BLEManager.m();
    }
}
