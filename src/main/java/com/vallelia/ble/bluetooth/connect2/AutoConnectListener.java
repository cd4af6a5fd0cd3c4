/*
 * Tracks automatic connection attempts and turns their lifecycle events into reports.
 * onConnectStart stamps the start time, empties the per-cause failure tally and arms a 60-second
 * ConnectTimeoutTask. A period success is reported only when onConnectSuccess manages to cancel
 * that still-pending timer; if the timer fires first, the task reports the period as failed. Each
 * failure callback reports its cause and adds it to the tally through recordFailure, and every one
 * except a scan miss also notifies BLEManager. On success the tally goes out as JSON with the
 * elapsed seconds, and lastConnectTime is kept so later disconnects can report online time and
 * catch drops within five seconds.
 */
package com.vallelia.ble.bluetooth.connect2;

import app.analytics.EventParams;
import app.util.StringHelpers;
import com.google.gson.Gson;
import com.vallelia.ble.BLEManager;
import com.vallelia.ble.common.TimeoutManager;
import com.vallelia.ble.event.stat.one.ConnectFailureStat;
import com.vallelia.ble.event.stat.one.StatEventReporter;
import com.vallelia.ble.report.Reporter;

public class AutoConnectListener implements ConnectListener {

    /**
     * Wall-clock millis of the last success; it stays 0 until the first one, and while it is 0 no
     * online time is reported.
     */
    public long lastConnectTime = 0;
    public long connectStartTime = 0;
    public ConnectFailureStat stats = new ConnectFailureStat();

    /**
     * Id of the pending timeout task, or -1 when none is scheduled or it has already fired.
     */
    public int timeoutTaskId = -1;

    @Override
    public void onConnectStart() {
        connectStartTime = System.currentTimeMillis();
        // The tally is per attempt, so a success reports only the causes seen since this start.
        stats.causeCounts.clear();
        // 启动超时定时器（60秒）
        if (timeoutTaskId != -1) {
            // Cancels a timer left from an earlier start so that only one task can mark this
            // attempt as timed out.
            TimeoutManager.cancel(timeoutTaskId);
        }
        timeoutTaskId = TimeoutManager.schedule(new ConnectTimeoutTask(this), 60 * 1000L);
    }

    @Override
    public void onConnectSuccess() {
        // 取消超时定时器
        if (TimeoutManager.cancel(timeoutTaskId)) {
            Reporter.reportPeriodConnect(true);
            timeoutTaskId = -1;
        }

        // End time then start time in millis, joined by two dashes.
        String timeSpan = new StringBuilder()
                .append(System.currentTimeMillis())
                .append("--")
                .append(connectStartTime)
                .toString();
        // Integer division truncates, so 12,500 ms elapsed gives 12 seconds.
        long connectDuration = (System.currentTimeMillis() - connectStartTime) / 1000; // 秒
        // With causes {"GATT错误(8,0)": 2} the summary is that map as JSON; with no recorded
        // failures the literal string "null" is sent.
        Reporter.reportConnectSuccess(connectDuration, stats != null && stats.causeCounts.size() != 0 ? new Gson().toJson(stats.causeCounts) : "null", "系统自动连接", timeSpan);
        lastConnectTime = System.currentTimeMillis();

        // 连接状态：成功
        EventParams eventParams = new EventParams();
        eventParams.addValue("log_type", "connect_type_auto");
        eventParams.addValue("connect_status", "[成功]");
        StatEventReporter.report(eventParams);
    }

    /**
     * Left empty; for this listener, timeouts are reported by the 60-second task scheduled in
     * onConnectStart.
     */
    @Override
    public void onConnectTimeout() {

    }

    @Override
    public void onConnectionStateChange(int status, int newState) {
        Reporter.reportBreak("status=" + status + ",newState=" + newState);
        if (lastConnectTime != 0) {
            // Minutes online, truncated: 150,000 ms gives 2.
            Reporter.reportOnlineTime((System.currentTimeMillis() - lastConnectTime) / 1000 / 60);
        }
        // While lastConnectTime is 0 the difference is the whole clock value, so this fires only
        // within 5 s of a success; the field is not reset here, so every state change in that
        // window reports.
        if (System.currentTimeMillis() - lastConnectTime < 5 * 1000) {
            String connectFailedCase = "status=" + status + ",newState=" + newState;
            EventParams eventParams = StringHelpers.buildPairedEntries("log_type", "connect_type_auto",
                    "connect_status", "[马上又断线]");
            eventParams.addValue("connect_failed_cause", StringHelpers.newBuilderWith(connectFailedCase).append(BLEManager.getBluetoothStatus()).toString());
            StatEventReporter.report(eventParams);
        }
    }

    /**
     * Adds one to the count for cause and starts new causes at 1, so two GATT errors with the same
     * status pair give a count of 2.
     */
    public final void recordFailure(String cause) {
        if (stats.causeCounts.containsKey(cause)) {
            stats.causeCounts.put(cause, stats.causeCounts.get(cause) + 1);
        } else {
            stats.causeCounts.put(cause, 1);
        }
    }

    @Override
    public void onDiscoverServiceFail() {
        Reporter.reportConnectFailedCause("发现服务失败");
        recordFailure("发现服务失败");
        BLEManager.reportAutoConnectFailure("发现服务失败");
    }

    @Override
    public void onGattError(int status, int newState) {
        String connectFailedCase = StringHelpers.concatMixedFive("(", status, ",", newState, ")");
        Reporter.reportConnectFailedCause("GATT错误" + connectFailedCase);
        recordFailure("GATT错误" + connectFailedCase);
        BLEManager.reportAutoConnectFailure("GATT错误" + connectFailedCase);
    }

    @Override
    public void onNotifyEnableFailNormal() {
        Reporter.reportConnectFailedCause("开启通知失败-normal");
        recordFailure("开启通知失败-normal");
        BLEManager.reportAutoConnectFailure("开启通知失败-normal");
    }

    @Override
    public void onNotifyEnableFailHealth() {
        Reporter.reportConnectFailedCause("开启通知失败-health");
        recordFailure("开启通知失败-health");
        BLEManager.reportAutoConnectFailure("开启通知失败-health");
    }

    /**
     * A scan miss is tallied and reported but, unlike the other failures, not passed to
     * BLEManager.
     */
    @Override
    public void onScanNoDevice() {
        Reporter.reportConnectFailedCause("未扫描到已绑定的设备");
        recordFailure("未扫描到已绑定的设备");
    }
}
