/*
 * Central registry of listener lists, one per event kind (scan, connect, bind, sync, settings and
 * others), held in a single lazily created instance. Code that raises an event reads a list and
 * calls each listener, and runOnMainThread lets it deliver on the Android main thread. The getters
 * for connect, scan, activity, config and health listeners return copies. If a listener
 * unregisters during the loop, the live list changes but the copy being walked does not.
 */
package com.vallelia.ble.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class CallbackManager {

    /**
     * Null until the first getInstance call.
     */
    public static CallbackManager instance;

    public List<BleGattCallback> gattCallBacks;
    public List<ScanCallBack.ICallBack> scanCallBacks;
    public List<ConnectCallBack.ICallBack> connectCallBacks;
    public List<BindCallBack.ICallBack> bindCallBacks;
    public List<UnbindCallBack.ICallBack> unbindCallBacks;
    public List<SettingCallBack.ICallBack> settingCallBacks;
    public List<AppControlDeviceCallBack.ICallBack> appControlDeviceCallBacks;
    public List<GetDeviceInfoCallBack.ICallBack> getDeviceInfoCallBacks;
    public List<SyncCallBack.IHealthCallBack> healthCallBacks;
    public List<SyncCallBack.IConfigCallBack> configCallBacks;
    public List<SyncCallBack.IActivityCallBack> activityCallBacks;
    public List<PhoneMsgNoticeCallBack.ICallBack> phoneMsgNoticeCallBacks;
    public List<Object> objects;
    /**
     * Bound to the main looper when the manager is built, so posted work runs on the main thread.
     */
    public Handler mainHandler;

    public CallbackManager() {
        this.scanCallBacks = new ArrayList<>();
        this.connectCallBacks = new ArrayList<>();
        this.settingCallBacks = new ArrayList<>();
        this.bindCallBacks = new ArrayList<>();
        this.unbindCallBacks = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.appControlDeviceCallBacks = new ArrayList<>();
        new ArrayList<>();
        this.getDeviceInfoCallBacks = new ArrayList<>();
        this.phoneMsgNoticeCallBacks = new ArrayList<>();
        this.healthCallBacks = new ArrayList<>();
        this.activityCallBacks = new ArrayList<>();
        this.configCallBacks = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.gattCallBacks = new ArrayList<>();
        this.objects = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; on any other thread it
        // is posted and runs later, without the caller waiting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public List<ConnectCallBack.ICallBack> getConnectCallBacks() {
        // The copy is taken at call time, so listeners registered afterwards are not in it.
        List<ConnectCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(connectCallBacks);
        return list;
    }

    public List<ScanCallBack.ICallBack> getScanCallBacks() {
        List<ScanCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(scanCallBacks);
        return list;
    }

    public List<SyncCallBack.IActivityCallBack> getActivityCallBacks() {
        List<SyncCallBack.IActivityCallBack> list = new ArrayList<>();
        list.addAll(activityCallBacks);
        return list;
    }

    public List<SyncCallBack.IConfigCallBack> getConfigCallBacks() {
        List<SyncCallBack.IConfigCallBack> list = new ArrayList<>();
        list.addAll(configCallBacks);
        return list;
    }

    public List<SyncCallBack.IHealthCallBack> getHealthCallBacks() {
        List<SyncCallBack.IHealthCallBack> list = new ArrayList<>();
        list.addAll(healthCallBacks);
        return list;
    }
}
