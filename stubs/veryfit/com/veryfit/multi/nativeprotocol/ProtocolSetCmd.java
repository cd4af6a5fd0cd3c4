/*
 * Stand-in for the VeryFit band's native notice and alarm commands
 * com.veryfit.multi.nativeprotocol.ProtocolSetCmd (not in the checkout). Plain stand-in like
 * Protocol: commands are taken (result 0) and logged.
 */
package com.veryfit.multi.nativeprotocol;

import android.util.Log;

public class ProtocolSetCmd {
    private static final String TAG = "VeryFitProtocol";
    private static final ProtocolSetCmd INSTANCE = new ProtocolSetCmd();

    public static ProtocolSetCmd getInstance() {
        return INSTANCE;
    }

    private int take(String command) {
        Log.d(TAG, command);
        return 0;
    }

    public int ProtocolSetCallEvt(byte[] number, byte[] name) {
        return take("ProtocolSetCallEvt");
    }

    public int ProtocolStopCallEvt() {
        return take("ProtocolStopCallEvt");
    }

    public int ProtocolSetNoticeEvt(int type, byte[] message, byte[] number, byte[] time) {
        return take("ProtocolSetNoticeEvt " + type);
    }

    public int ProtooclCleanAlarm() {
        return take("ProtooclCleanAlarm");
    }

    public int ProtocolSetAlarmEnd() {
        return take("ProtocolSetAlarmEnd");
    }
}
