/*
 * Stand-in for the VeryFit band's native protocol bridge com.veryfit.multi.nativeprotocol.Protocol
 * (libVeryFitMulti is not in the checkout and cannot load here). Plain stand-in: no band is
 * attached, so commands are taken (result 0) and logged, and no band data ever comes back.
 */
package com.veryfit.multi.nativeprotocol;

import android.util.Log;

public class Protocol {
    private static final String TAG = "VeryFitProtocol";
    private static final Protocol INSTANCE = new Protocol();

    public static Protocol getInstance() {
        return INSTANCE;
    }

    private int take(String command) {
        Log.d(TAG, command);
        return 0;
    }

    public void EnableLog(boolean enable, boolean saveToFile, byte[] path) {
    }

    public void callBackEnable() {
    }

    public void tranDataSendComplete() {
    }

    public int ReceiveDatafromBle(byte[] data) {
        return take("ReceiveDatafromBle " + data.length);
    }

    public int WriteJsonData(byte[] json, int type) {
        return take("WriteJsonData " + type + " " + new String(json));
    }

    public int SysEvtSet(int event, int code, int arg1, int arg2) {
        return take("SysEvtSet " + event + " " + code);
    }

    public int SetMode(int mode) {
        return take("SetMode " + mode);
    }

    public int SetSyncHealthOffset(int type, int offset) {
        return take("SetSyncHealthOffset " + type + " " + offset);
    }

    public int StartSyncConfigInfo() {
        return take("StartSyncConfigInfo");
    }

    public int StopSyncConfigInfo() {
        return take("StopSyncConfigInfo");
    }

    public int StartSyncHealthData() {
        return take("StartSyncHealthData");
    }

    public int StopSyncHealthData() {
        return take("StopSyncHealthData");
    }

    public int startSyncActivityData() {
        return take("startSyncActivityData");
    }

    public int stopSyncActivityData() {
        return take("stopSyncActivityData");
    }
}
