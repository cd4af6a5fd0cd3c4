/*
 * Reports user-initiated connection attempts. It times each attempt from onConnectStart to
 * onConnectSuccess and reports timeouts as a status event. Each failure is reported with the
 * manual-connect action and passed to BLEManager's user failure path. Unlike the automatic
 * listener, it keeps no failure tally and no timer. Both timestamps are cleared after use, so each
 * success yields one duration and each later disconnect at most one online-time report.
 */
package com.vallelia.ble.bluetooth.connect2;

import app.analytics.EventParams;
import app.util.StringHelpers;
import com.vallelia.ble.BLEManager;
import com.vallelia.ble.event.stat.one.StatEventReporter;
import com.vallelia.ble.report.Reporter;

public class DefaultConnectListener implements ConnectListener {

    /**
     * Set on success and cleared on the next state change.
     */
    public long lastConnectTime = 0;
    public long connectStartTime = 0;

    @Override
    public void onConnectStart() {
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void onConnectSuccess() {
        String timeSpan = new StringBuilder()
                .append(System.currentTimeMillis())
                .append("--")
                .append(connectStartTime)
                .toString();
        long connectDuration = (System.currentTimeMillis() - connectStartTime) / 1000; // 秒
        // No failure tally is kept, so the cause summary argument is empty.
        Reporter.reportConnectSuccess(connectDuration, "", "用户手动连接", timeSpan);
        lastConnectTime = System.currentTimeMillis();
        // Cleared so that a later attempt does not reuse this start time.
        connectStartTime = 0;

        // 连接状态：成功
        EventParams eventParams = new EventParams();
        eventParams.addValue("log_type", "connect_type_user");
        eventParams.addValue("connect_status", "[成功]");
        StatEventReporter.report(eventParams);
    }

    @Override
    public void onConnectTimeout() {
        // 连接状态：超时
        EventParams eventParams = new EventParams();
        eventParams.addValue("log_type", "connect_type_user");
        eventParams.addValue("connect_status", "[超时]");
        StatEventReporter.report(eventParams);
    }

    @Override
    public void onConnectionStateChange(int status, int newState) {
        Reporter.reportBreak("status=" + status + ",newState=" + newState);
        if (lastConnectTime != 0) {
            Reporter.reportOnlineTime((System.currentTimeMillis() - lastConnectTime) / 1000 / 60);//分钟
        }
        // Flags a drop within 5 s of a success; when lastConnectTime is 0 the gap is the whole
        // clock value and this never fires.
        if (System.currentTimeMillis() - lastConnectTime < 5 * 1000) {
            String connectFailedCase = "status=" + status + ",newState=" + newState;
            EventParams eventParams = StringHelpers.buildPairedEntries("log_type", "connect_type_user",
                    "connect_status", "[马上又断线]");
            eventParams.addValue("connect_failed_cause", StringHelpers.newBuilderWith(connectFailedCase).append(BLEManager.getBluetoothStatus()).toString());
            StatEventReporter.report(eventParams);
        }
        // Reset so that a further state change without a new success reports neither online time
        // nor a quick drop.
        lastConnectTime = 0;
    }

    @Override
    public void onDiscoverServiceFail() {
        Reporter.reportConnectFailedCause("发现服务失败");
        // Every failure also records the action as a manual connection before handing the cause to
        // BLEManager.
        Reporter.reportConnectAction("用户手动连接");
        BLEManager.reportUserConnectFailure("发现服务失败");
    }

    @Override
    public void onGattError(int status, int newState) {
        String connectFailedCase = StringHelpers.concatMixedFive("(", status, ",", newState, ")");
        Reporter.reportConnectFailedCause("GATT错误" + connectFailedCase);
        Reporter.reportConnectAction("用户手动连接");
        BLEManager.reportUserConnectFailure("GATT错误" + connectFailedCase);
    }

    @Override
    public void onNotifyEnableFailNormal() {
        Reporter.reportConnectFailedCause("开启通知失败-normal");
        Reporter.reportConnectAction("用户手动连接");
        BLEManager.reportUserConnectFailure("开启通知失败-normal");
    }

    @Override
    public void onNotifyEnableFailHealth() {
        Reporter.reportConnectFailedCause("开启通知失败-health");
        Reporter.reportConnectAction("用户手动连接");
        BLEManager.reportUserConnectFailure("开启通知失败-health");
    }

    @Override
    public void onScanNoDevice() {

    }
}
