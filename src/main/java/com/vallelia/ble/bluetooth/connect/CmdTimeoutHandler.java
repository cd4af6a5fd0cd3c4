/*
 * Runs on the given Looper and treats a what == 1 message as a command timeout, but only while the
 * sender is still waiting for a response. When more than ten commands are pending it drops the
 * whole queue and resets after 3000 ms; otherwise it sends the next command.
 */
package com.vallelia.ble.bluetooth.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vallelia.ble.logs.LogTool;

/**
 * Handles the case where the last sent command got no response in time.
 */
public class CmdTimeoutHandler extends Handler {

    public final DeviceConnection sender;

    public CmdTimeoutHandler(DeviceConnection sender, Looper looper) {
        super(looper);
        this.sender = sender;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1 && sender.waitingResponse) {
            // Cleared first, so a second timeout message for the same command does nothing.
            sender.waitingResponse = false;
            if (sender.cmdDataQueue.size() > 10) {
                LogTool.error("BASE_CONNECT_LOG",
                        "[BytesDataConnect] last send out time, mCmdDataQueue.size() > 10, clear");
                sender.cmdDataQueue.clear();
                sender.reset(3000L);
            } else {
                LogTool.error("BASE_CONNECT_LOG", "[BytesDataConnect] no respond on last cmd, send next ...");
                sender.sendNextCmd();
            }

        }
    }
}
