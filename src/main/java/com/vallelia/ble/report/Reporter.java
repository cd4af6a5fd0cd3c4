/*
 * Groups static helpers for four areas. It builds and sends statistics events, loads partner
 * definitions from a bundled JSON resource, drives a MultistepProcessActivity screen from an
 * instruction state, and wraps calls to the native Protocol singleton. Each report method builds
 * an EventParams with a log_type and a status or cause, calls addCommonFields to attach phone,
 * device and app details, then hands it to StatEventReporter.report. findPartner and
 * listPartnerNames re-read the resource through loadPartners on each call. showAlert and
 * showInstructionState share a set of shown alert keys.
 */
package com.vallelia.ble.report;

import app.analytics.EventParams;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.vallelia.ble.alarm.AlarmSyncController;
import com.vallelia.ble.bluetooth.BleUtils;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.event.stat.one.StatEventReporter;
import com.vallelia.ble.event.stat.one.TimeSectionHelper;
import com.vallelia.ble.logs.LogTool;
import com.vallelia.ble.protocol.model.BasicInfo;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.MultistepProcessActivity;
import com.fenmero.meadowlark2.controller.SubtitleAlertLinkSpan;
import com.fenmero.meadowlark2.controller.PartnerListTypeReference;
import com.fenmero.meadowlark2.model.Alert;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.BTDeviceInstructionsStatesAndAlerts;
import com.fenmero.meadowlark2.model.LarkImage;
import com.fenmero.meadowlark2.model.Partner;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.AlertUtils;
import com.veryfit.multi.nativeprotocol.Protocol;
import com.veryfit.multi.nativeprotocol.ProtocolResult;

import app.bluetooth.callbacks.MultistepAlertSubscriber;
import app.bluetooth.callbacks.PartnerCodeNameFilter;
import app.bluetooth.callbacks.PartnerCodeNameLowercase;
import app.bluetooth.callbacks.ThrowableLogConsumer;
import app.util.StringHelpers;

import io.reactivex.Observable;
import io.reactivex.internal.operators.completable.CompletableCreate;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import timber.log.Timber;

public class Reporter {

    /**
     * Adds the same phone, device and app fields to each event; report methods call it after their
     * own values. Spaces in the model, device name and app label become underscores, so a model
     * "Pixel 7" is sent as Pixel_7.
     */
    public static void addCommonFields(EventParams eventParams) {
        eventParams.addValue("phone_type", "android");
        eventParams.addValue("phone_version", Build.VERSION.RELEASE);
        eventParams.addValue("phone_name", Build.MODEL.replace(" ", "_"));
        TimeZone timeZone = TimeZone.getDefault();
        eventParams.addValue("phone_time_zone", timeZone.getID());

        // With no connected device, the three device fields are sent as the literal string "null",
        // so each event carries the same keys.
        BLEDevice device = AlarmSyncController.getInstance().getConnectedDevice();
        if (device != null) {
            eventParams.addValue("device_mac_address", device.deviceAddress);
            eventParams.addValue("device_id", device.deviceId + "");
            if (!TextUtils.isEmpty(device.deviceName)) {
                eventParams.addValue("device_name", device.deviceName.replace(" ", "_"));
            } else {
                eventParams.addValue("device_name", "null");
            }
        } else {
            eventParams.addValue("device_mac_address", "null");
            eventParams.addValue("device_id", "null");
            eventParams.addValue("device_name", "null");
        }

        // device_version only records whether a BasicInfo object is stored, "0" if present and
        // "null" if not; no version is read from it.
        if (AlarmSyncController.getInstance().getObject("basicInfo", BasicInfo.class) != null) {
            eventParams.addValue("device_version", "0");
        } else {
            eventParams.addValue("device_version", "null");
        }

        // The app label lookup can throw if the package is not found; any exception here is
        // printed and app_name is added as a null value instead of aborting the report.
        PackageManager pm = BleDispatcher.getContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(BleDispatcher.getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            String st = pm.getApplicationLabel(ai).toString();
            String appName = st.replace(" ", "_");
            eventParams.addValue("app_name", appName);
        } catch (Exception e) {
            e.printStackTrace();
            eventParams.addValue("app_name", null);
        }

        // The SDK version is a fixed string, not read from the library at runtime.
        eventParams.addValue("sdk_version", "IDoBLELib-1.39.0");
    }

    /**
     * Reports a successful connection. connect_time is the duration as text, and
     * connect_time_section is added only when TimeSectionHelper returns a non-empty label for that
     * duration.
     */
    public static void reportConnectSuccess(long duration, String cause, String type, String extra) {
        // protocol_status carries the literal Chinese word for success, the same value
        // reportPeriodConnect sends on success.
        EventParams eventParams = StringHelpers.buildPairedEntries("log_type", "connect_action", "protocol_status", "成功");
        eventParams.addValue("connect_type", type);
        eventParams.addValue("protocol_cause", cause);

        eventParams.addValue("connect_time", StringHelpers.appendLongAndString(new StringBuilder(), duration, ""));
        if (!TextUtils.isEmpty(TimeSectionHelper.getTimeSection(duration))) {
            eventParams.addValue("connect_time_section", TimeSectionHelper.getTimeSection(duration));
        }
        eventParams.addValue("extra", extra);

        addCommonFields(eventParams);
        StatEventReporter.report(eventParams);
    }

    public static void reportConnectFailedCause(String cause) {
        EventParams eventParams = new EventParams();
        eventParams.addValue("log_type", "connect_failed_cause");
        eventParams.addValue("protocol_cause", cause);
        addCommonFields(eventParams);
        StatEventReporter.report(eventParams);
    }

    public static void reportBreak(String cause) {
        EventParams eventParams = new EventParams();
        eventParams.addValue("log_type", "break");

        // When the adapter is disabled, the caller's cause is replaced by a fixed Chinese message
        // saying the phone's Bluetooth switch is off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            cause = "手机蓝牙开关关闭";
        }
        eventParams.addValue("protocol_cause", cause);
        addCommonFields(eventParams);
        StatEventReporter.report(eventParams);
    }

    /**
     * duration is sent as its decimal string, so 1500 becomes "1500".
     */
    public static void reportOnlineTime(long duration) {
        EventParams eventParams = new EventParams();
        eventParams.addValue("log_type", "online_time");
        eventParams.addValue("duration", duration + "");
        addCommonFields(eventParams);
        StatEventReporter.report(eventParams);
    }

    /**
     * Reports a bind failure with protocol_status set to the Chinese word for failure and the
     * caller's cause.
     */
    public static void reportBindFailed(String cause) {
        EventParams eventParams = StringHelpers.buildPairedEntries("log_type", "bind", "protocol_status", "失败");
        eventParams.addValue("protocol_cause", cause);
        addCommonFields(eventParams);
        StatEventReporter.report(eventParams);
    }

    /**
     * Reports a failed connection attempt; param becomes connect_type and no cause is attached.
     */
    public static void reportConnectAction(String param) {
        EventParams eventParams = StringHelpers.buildPairedEntries("log_type", "connect_action", "protocol_status", "失败");
        eventParams.addValue("connect_type", param);
        addCommonFields(eventParams);
        StatEventReporter.report(eventParams);
    }

    /**
     * Reports one connection period, mapping success to the same Chinese success or failure values
     * used by the other report methods.
     */
    public static void reportPeriodConnect(boolean success) {
        EventParams eventParams = new EventParams();
        eventParams.addValue("log_type", "one_period_time_connect_success");
        eventParams.addValue("protocol_status", success ? "成功" : "失败");
        addCommonFields(eventParams);
        StatEventReporter.report(eventParams);
    }

    /**
     * param becomes the log_type itself, and param2 becomes the cause.
     */
    public static void reportFailure(String param, String param2) {
        EventParams eventParams = StringHelpers.buildPairedEntries("log_type", param, "protocol_status", "失败");
        // A marker showing whether a device is connected at report time is appended to the cause,
        // so "timeout" is sent with the normal-connection or disconnected tag.
        StringBuilder tmpBuf = StringHelpers.newBuilderWith(param2).append((BleUtils.isDeviceConnected() ? "[连接:正常]" : "[连接:断线]"));
        eventParams.addValue("protocol_cause", tmpBuf.toString());
        addCommonFields(eventParams);
        StatEventReporter.report(eventParams);
    }

    /**
     * Scans the freshly loaded partner list for the first entry that passes PartnerCodeNameFilter,
     * blocking the calling thread until the scan ends.
     */
    public static Partner findPartner(String partnerCodeName) {
        return Observable.fromIterable(loadPartners())
                .filter(new PartnerCodeNameFilter(partnerCodeName))
                .blockingFirst(null);
    }

    /**
     * Maps every partner through PartnerCodeNameLowercase and collects the results into one list,
     * blocking until done; an unreadable resource gives an empty list.
     */
    public static List<String> listPartnerNames() {
        return Observable.fromIterable(loadPartners())
                .map(PartnerCodeNameLowercase.instance)
                .toList()
                .blockingGet();
    }

    /**
     * Parses the raw partners resource with the server's shared ObjectMapper on each call. Jackson
     * parse errors are IOExceptions, so malformed JSON is logged and yields an immutable empty
     * list rather than null.
     */
    public static List<Partner> loadPartners() {
        try {
            return ServerInterface.getObjectMapper().readValue(
                    LarkApplication.instance.getResources().openRawResource(R.raw.partners),
                    new PartnerListTypeReference());
        } catch (IOException e) {
            Timber.d("partners json invalid " + e, new Object[0]);
            return Collections.emptyList();
        }
    }

    /**
     * Shows the alert for key at most once at a time. The key is added to shownAlerts before
     * subscribing and removed when the MultistepAlertSubscriber completes, so a repeat call while
     * it is showing does nothing.
     */
    public static void showAlert(AlertUtils.AlertInterface alertInterface, MultistepProcessActivity activity, Set<String> shownAlerts,
                                 String key, Map<String, Alert> alertsMap) {
        if (!shownAlerts.contains(key)) {
            // The start_pairing_convo key also finishes the activity with result code 12 before
            // the alert is queued.
            if (key.equals("start_pairing_convo")) {
                activity.finishWithResult(12);
            }
            shownAlerts.add(key);
            MultistepAlertSubscriber onSubscribe =
                    new MultistepAlertSubscriber(activity, alertInterface, key, alertsMap);
            // On error the throwable is only passed to ThrowableLogConsumer and the key stays in
            // shownAlerts, so later calls for that key are skipped.
            new CompletableCreate(onSubscribe).subscribe(() -> {
                shownAlerts.remove(key);
            }, ThrowableLogConsumer.instance);
        }
    }

    /**
     * Applies every field of one instruction state to the activity's views. Each branch sets both
     * the shown and the hidden case, so no value from the previous state stays on screen.
     */
    public static void showInstructionState(AlertUtils.AlertInterface alertInterface, Set<String> shownAlerts, MultistepProcessActivity currentModel, BTDeviceInstructionsStatesAndAlerts.BTDeviceInstructionsModelState state, Map<String, Alert> alertsMap) {
        currentModel.setTitleText(state.title);
        currentModel.setTextBoxCenterText(null);
        currentModel.setSubtitle(state.subtitle);
        // The subtitle link is made clickable only when both link text and alert key exist; the
        // span covers the whole text and gets the same shownAlerts and alertsMap as showAlert.
        if (state.subtitleLinkText != null && state.subtitleLinkAlert != null) {
            SpannableString span = new SpannableString(state.subtitleLinkText.getText());
            String key = state.subtitleLinkAlert;
            span.setSpan(new SubtitleAlertLinkSpan(alertInterface, currentModel, shownAlerts, key, alertsMap),
                    0, state.subtitleLinkText.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            currentModel.setSubtitleLink(span);
        } else {
            currentModel.setSubtitleLink(null);
            currentModel.setSubtitle(state.subtitle);
        }

        if (state.imageElement != null) {
            currentModel.image.setVisibility(View.VISIBLE);
            Attachment.loadImageElement(state.imageElement, currentModel.image, null, currentModel);
        } else {
            // INVISIBLE keeps the image's space in the layout, while the progress bar and spinner
            // below collapse with GONE.
            currentModel.image.setVisibility(View.INVISIBLE);
        }

        if (state.progress != null) {
            currentModel.progressBar.setProgress(state.progress);
            currentModel.progressBar.setVisibility(View.VISIBLE);
        } else {
            currentModel.progressBar.setVisibility(View.GONE);
        }

        if (state.showLoadingSpinner) {
            currentModel.loadingSpinner.setVisibility(View.VISIBLE);
        } else {
            currentModel.loadingSpinner.setVisibility(View.GONE);
        }

        // A button name other than manual_input or see_history still shows the button, keeping the
        // icon and text it had before.
        if (state.bottomRightButton != null) {
            if (state.bottomRightButton.equals("manual_input")) {
                currentModel.setBottomRightButton(LarkImage.fromText("writeNote"), "Manual Input");
            } else if (state.bottomRightButton.equals("see_history")) {
                currentModel.setBottomRightButton(null, "See history");
            }
            currentModel.showBottomRightButton();
        } else {
            currentModel.hideBottomRightButton();
        }

        if (state.bottomLeftButton != null) {
            if (state.bottomLeftButton.equals("help")) {
                currentModel.setBottomLeftButtonText(null, "Help");
            } else if (state.bottomLeftButton.equals("done")) {
                currentModel.setBottomLeftButtonText(null, "Done");
            }
            currentModel.showBottomLeftButton();
        } else {
            currentModel.hideBottomLeftButton();
        }

        // A null heading clears the action bar title instead of leaving the previous one.
        String heading = state.heading != null ? state.heading : "";
        currentModel.getSupportActionBar().setTitle(heading);
        // hideToolbar is a nullable Boolean, so null is treated like false and the toolbar is
        // shown.
        if (state.hideToolbar != null && state.hideToolbar) {
            currentModel.toolbar.setVisibility(View.GONE);
        } else {
            currentModel.toolbar.setVisibility(View.VISIBLE);
        }

        currentModel.hideTopRightText();
    }

    /**
     * Passes serialized JSON bytes and a command code to the native layer and returns its raw
     * status code; SyncCommands uses 104 for time and 5000 for alarms.
     */
    public static int writeJsonData(byte[] param, int syncData) {
        return Protocol.getInstance().WriteJsonData(param, syncData);
    }

    /**
     * Forwards four integers to the native system-event setter and returns its status code
     * unchanged.
     */
    public static int setSystemEvent(int param, int param2, int param3, int param4) {
        return Protocol.getInstance().SysEvtSet(param, param2, param3, param4);
    }


    /**
     * Feeds bytes received from the device into the native protocol parser; a non-success result
     * is logged with its ProtocolResult name and not thrown.
     */
    public static void receiveBleData(byte[] data) {
        int result = Protocol.getInstance().ReceiveDatafromBle(data);
        if (ProtocolResult.fromCode(result) != ProtocolResult.SUCCESS) {
            String test = StringHelpers.newBuilderWith("[] failed, error = ").append(ProtocolResult.fromCode(result)).toString();
            LogTool.error("", test);
        }
    }

    /**
     * Forwards the mode value to the native protocol without checking the returned code.
     */
    public static void setMode(int param) {
        Protocol.getInstance().SetMode(param);
    }


}
