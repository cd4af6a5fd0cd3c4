/*
 * Drives one paired wearable over BLE: public methods turn app arguments into protocol model
 * objects and send them as Gson-built UTF-8 JSON or raw bytes through Reporter, SyncCommands,
 * Protocol or ProtocolSetCmd. Replies arrive later on callback objects that the constructor adds
 * to the shared CallbackManager lists. Each handler packs its result into a JSON string and passes
 * it, with the stored deviceId and deviceType, to the InsCallback through onNotify. The
 * timeSetPending and alarmSetPending flags tie a setTime or setAlarm call to the setting result
 * that follows it. onDestory must be called to take the callbacks out of the shared lists again.
 */
package com.ellelor.communication.ins;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vallelia.ble.BLEManager;
import com.vallelia.ble.alarm.AlarmListToken;
import com.vallelia.ble.alarm.AlarmManager;
import com.vallelia.ble.alarm.AlarmSyncController;
import com.vallelia.ble.bluetooth.BleUtils;
import com.vallelia.ble.callback.AppControlDeviceCallBack;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.CallbackManager;
import com.vallelia.ble.callback.GetDeviceInfoCallBack;
import com.vallelia.ble.callback.PhoneMsgNoticeCallBack;
import com.vallelia.ble.callback.SettingCallBack;
import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.callback.SyncCallBack$1;
import com.vallelia.ble.callback.SyncCallBack$10;
import com.vallelia.ble.callback.SyncCallBack$11;
import com.vallelia.ble.callback.SyncCallBack$13;
import com.vallelia.ble.callback.SyncCallBack$3;
import com.vallelia.ble.callback.SyncCallBack$5;
import com.vallelia.ble.callback.SyncCallBack$6;
import com.vallelia.ble.callback.SyncCallBack$7;
import com.vallelia.ble.callback.SyncCallBack$9;
import com.vallelia.ble.callback.UnbindCallBack;
import com.vallelia.ble.common.ByteUtils;
import com.vallelia.ble.common.BleDispatcher;
import com.vallelia.ble.common.CommonPreferences;
import com.vallelia.ble.common.SyncCommands;
import com.vallelia.ble.common.SyncOffsets;
import com.vallelia.ble.report.Reporter;
import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.logs.LogTool;
import com.vallelia.ble.protocol.model.ActivityDataCount;
import com.vallelia.ble.protocol.model.Alarm;
import com.vallelia.ble.protocol.model.BasicInfo;
import com.vallelia.ble.protocol.model.BatteryInfo;
import com.vallelia.ble.protocol.model.DeviceSummarySoftVersionInfo;
import com.vallelia.ble.protocol.model.Goal;
import com.vallelia.ble.protocol.model.HIDInfo;
import com.vallelia.ble.protocol.model.HandWearMode;
import com.vallelia.ble.protocol.model.HeartRateInterval;
import com.vallelia.ble.protocol.model.HeartRateMeasureMode;
import com.vallelia.ble.protocol.model.LiveData;
import com.vallelia.ble.protocol.model.LongSit;
import com.vallelia.ble.protocol.model.NotDisturbPara;
import com.vallelia.ble.protocol.model.NoticeSwitchInfo;
import com.vallelia.ble.protocol.model.QuickSportMode;
import com.vallelia.ble.protocol.model.SNInfo;
import com.vallelia.ble.protocol.model.SupportFunctionInfo;
import com.vallelia.ble.protocol.model.SystemTime;
import com.vallelia.ble.protocol.model.Units;
import com.vallelia.ble.protocol.model.UpHandGesture;
import com.vallelia.ble.protocol.model.UserInfo;
import com.ellelor.communication.model.AM5Alarm;
import com.ellelor.communication.utils.Log;
import com.veryfit.multi.nativeprotocol.Protocol;
import com.veryfit.multi.nativeprotocol.ProtocolResult;
import com.veryfit.multi.nativeprotocol.ProtocolSetCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one device. deviceId and deviceType are fixed at construction and are copied
 * into every notification this instance sends.
 */
public class InsSet_AM5 {

    private Context context;
    /**
     * Set by both setTime overloads and cleared by notifySettingResult on any TIME result, success
     * or failure. While it is false, TIME results are dropped without notifying.
     */
    private boolean timeSetPending = false;
    /**
     * Set by setAlarm and cleared by notifySettingResult on any ALARM result. ALARM results that
     * arrive while it is false are dropped.
     */
    private boolean alarmSetPending = false;
    /**
     * Receives every notification, through notifyCallback or getCallback. The constructor stores
     * it without checking, so a null listener makes the first notification throw a
     * NullPointerException.
     */
    private InsCallback callback;
    private String deviceId;
    private String deviceType;

    /**
     * Field initializers run before the constructor body, so the anonymous callback fields below
     * already exist when registerCallBacks adds them at the end.
     */
    public InsSet_AM5(Context mContext, String DeviceId, String DeviceType, InsCallback insCallback) {
        context = mContext;
        callback = insCallback;
        deviceId = DeviceId;
        deviceType = DeviceType;
        registerCallBacks();
    }

    /**
     * Only starts the bind timer and returns at once. The outcome arrives on bindCallBack as
     * status 3, 4 or 5 under action "action_user_bind".
     */
    public void bindDevice() {
        BLEManager.startBindTimer();
    }

    /**
     * A synchronous check that sends nothing to the device and produces no notification.
     */
    public boolean isBind() {
        return BleUtils.isDeviceBound();
    }

    /**
     * The outcome arrives on unbindCallBack as status 3 or 4 under action "action_user_unbind".
     */
    public void unBindDevice() {
        BLEManager.unbind();
    }

    /**
     * Removes the same nine callbacks that registerCallBacks adds, and this list must be kept in
     * step with that one. A callback that is added but never removed keeps this instance and its
     * listener reachable from the singleton.
     */
    public void onDestory() {
        //remove callbacks
        CallbackManager.getInstance().bindCallBacks.remove(bindCallBack);
        CallbackManager.getInstance().unbindCallBacks.remove(unbindCallBack);
        CallbackManager.getInstance().getDeviceInfoCallBacks.remove(deviceInfoCallBack);
        CallbackManager.getInstance().settingCallBacks.remove(settingCallBack);
        CallbackManager.getInstance().phoneMsgNoticeCallBacks.remove(phoneNoticeCallBack);
        CallbackManager.getInstance().appControlDeviceCallBacks.remove(appControlCallBack);
        CallbackManager.getInstance().configCallBacks.remove(configSyncCallBack);
        CallbackManager.getInstance().healthCallBacks.remove(healthSyncCallBack);
        CallbackManager.getInstance().activityCallBacks.remove(activitySyncCallBack);
    }

    /**
     * Each call adds every callback once more. Only the constructor calls it, so each instance
     * registers once.
     */
    private void registerCallBacks() {
        CallbackManager.getInstance().bindCallBacks.add(bindCallBack);
        CallbackManager.getInstance().unbindCallBacks.add(unbindCallBack);
        CallbackManager.getInstance().getDeviceInfoCallBacks.add(deviceInfoCallBack);
        CallbackManager.getInstance().settingCallBacks.add(settingCallBack);
        CallbackManager.getInstance().phoneMsgNoticeCallBacks.add(phoneNoticeCallBack);
        CallbackManager.getInstance().appControlDeviceCallBacks.add(appControlCallBack);
        CallbackManager.getInstance().configCallBacks.add(configSyncCallBack);
        CallbackManager.getInstance().healthCallBacks.add(healthSyncCallBack);
        CallbackManager.getInstance().activityCallBacks.add(activitySyncCallBack);
    }

    //------------------bind------------------------------

    private BindCallBack.ICallBack bindCallBack = new BindCallBack.ICallBack() {

        @Override
        public void onSuccess() {
            JSONObject jsonObject = new JSONObject();
            try {
                // Uses the same status numbers as the sync handlers further down: 3 for success, 4
                // for failure. Status 5 for a cancelled bind appears only in this callback.
                jsonObject.put("status", 3);
                jsonObject.put("action", "action_user_bind");
                jsonObject.put("description", "no error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Goes through the static getCallback rather than notifyCallback. Both read the same
            // callback field, so the same listener is reached.
            getCallback(InsSet_AM5.this).onNotify(deviceId, deviceType, "action_user_bind", jsonObject.toString());
        }

        // onNeedAuth and onReject have empty bodies, so those bind outcomes produce no
        // notification at all.
        @Override
        public void onNeedAuth() {

        }

        @Override
        public void onFailed(BindCallBack.BindFailedError error) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", 4);
                jsonObject.put("action", "action_user_bind");
                // The error value is put in as an object, not a string. JSONObject writes it out
                // through its toString when the payload is serialized.
                jsonObject.put("description", error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getCallback(InsSet_AM5.this).onNotify(deviceId, deviceType, "action_user_bind", jsonObject.toString());
        }

        @Override
        public void onCancel() {
            // A cancelled bind is reported with status 5 and a fixed description.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", 5);
                jsonObject.put("action", "action_user_bind");
                jsonObject.put("description", "bind cancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getCallback(InsSet_AM5.this).onNotify(deviceId, deviceType, "action_user_bind", jsonObject.toString());
        }

        @Override
        public void onReject() {

        }

    };

    //---------------unbind----------------------------

    private UnbindCallBack.ICallBack unbindCallBack = new UnbindCallBack.ICallBack() {

        @Override
        public void onSuccess() {
            // Same payload shape as the bind callbacks, but under action "action_user_unbind".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", 3);
                jsonObject.put("action", "action_user_unbind");
                jsonObject.put("description", "no error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getCallback(InsSet_AM5.this).onNotify(deviceId, deviceType, "action_user_unbind", jsonObject.toString());
        }

        @Override
        public void onFailed() {
            // The unbind failure callback carries no error detail, so the description is a fixed
            // text.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", 4);
                jsonObject.put("action", "action_user_unbind");
                jsonObject.put("description", "unBind Fail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getCallback(InsSet_AM5.this).onNotify(deviceId, deviceType, "action_user_unbind", jsonObject.toString());
        }
    };

    //-------------------getInfo--------------------------

    private void notifyCallback(String notifyData, String action) {
        callback.onNotify(deviceId, deviceType, action, notifyData);
    }

    /**
     * Receives the replies to the get* methods. Handlers that have a body serialize the whole
     * model object with Gson and forward it. The empty handlers (SN, HID, battery, time, version
     * summary, notice switches) produce no notification.
     */
    private GetDeviceInfoCallBack.ICallBack deviceInfoCallBack = new GetDeviceInfoCallBack.ICallBack() {
        @Override
        public void onGetFunctionTable(SupportFunctionInfo supportFunctionInfo) {
            Log.i("Am5HealthDataParser", "onGetFunctionTable");
            // Gson writes out the model's fields, so the JSON keys sent to the listener follow the
            // field names of SupportFunctionInfo.
            String subData = new Gson().toJson(supportFunctionInfo);
            notifyCallback(subData, "action_function_support");
        }

        @Override
        public void onGetSNInfo(SNInfo snInfo) {

        }

        @Override
        public void onGetMacAddress(String macAddress) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Removes every space and upper-cases the rest, so "aa bb cc" becomes "AABBCC". A
                // null address throws inside replaceAll; that is caught before any key is put, so
                // the listener still gets a notification whose payload is "{}".
                jsonObject.put("macAddress", macAddress.replaceAll(" ", "").toUpperCase());
                jsonObject.put("action", "action_mac_address");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            notifyCallback(jsonObject.toString(), "action_mac_address");
        }

        @Override
        public void onGetHIDInfo(HIDInfo hidInfo) {

        }

        @Override
        public void onGetBatteryInfo(BatteryInfo batteryInfo) {

        }

        @Override
        public void onGetTime(SystemTime time) {

        }

        @Override
        public void onGetBasicInfo(BasicInfo basicInfo) {
            // Like the other non-empty handlers here, it forwards the model serialized by Gson
            // under its own action name.
            String subData = new Gson().toJson(basicInfo);
            notifyCallback(subData, "action_basic_info");
        }

        @Override
        public void onGetLiveData(LiveData liveData) {
            String subData = new Gson().toJson(liveData);
            notifyCallback(subData, "action_live_data");
        }

        @Override
        public void onGetDeviceSummarySoftVersionInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo) {

        }

        @Override
        public void onGetActivityCount(ActivityDataCount count) {
            // Forwards the reply that getActivityCount asks for, serialized by Gson.
            String subData = new Gson().toJson(count);
            notifyCallback(subData, "action_activity_count");
        }

        @Override
        public void onGetNoticeCenterSwitchStatus(NoticeSwitchInfo noticeSwitchInfo) {

        }
    };

    /**
     * Nothing is returned here; any reply comes back through the registered callbacks. The
     * device-info listener is reset first, then system event 9472 is sent with 301.
     */
    public void getBasicInfo() {
        AlarmManager.getInstance().resetDeviceInfoListener();
        LogTool.d("IDO_CMD", "[GET_INFO] start to getBasicInfo...");
        Reporter.setSystemEvent(9472, 301, 0, 0);
    }

    /**
     * Unlike the other getters, this one writes an empty JSON object "{}" with code 309 straight
     * through Protocol instead of sending a system event.
     */
    public void getActivityCount() {
        LogTool.d("IDO_CMD", "[GET_INFO] start to getActivityCount...");
        Protocol.getInstance().WriteJsonData(ByteUtils.toUtf8Bytes("{}"), 309);
    }

    /**
     * Uses the same event group 9472 as the other getters, with 300. It does not reset the
     * device-info listener first.
     */
    public void getMacAddress() {
        LogTool.d("IDO_CMD", "[GET_INFO] start to getMacAddress...");
        Reporter.setSystemEvent(9472, 300, 0, 0);
    }

    /**
     * Resets the device-info listener like getBasicInfo does, then sends event 9472 with 303.
     */
    public void getFunctionInfo() {
        AlarmManager.getInstance().resetDeviceInfoListener();
        LogTool.d("IDO_CMD", "[GET_INFO] start to getUserFunctionTables...");
        Reporter.setSystemEvent(9472, 303, 0, 0);
    }

    /**
     * Sends event 9472 with 304 and does not reset the listener.
     */
    public void getLiveData() {
        LogTool.d("IDO_CMD", "[GET_INFO] start to getLiveData...");
        Reporter.setSystemEvent(9472, 304, 0, 0);
    }

    //-----------------setInfo----------------

    private SettingCallBack.ICallBack settingCallBack = new SettingCallBack.ICallBack() {
        // Both outcomes go through the static forwardSettingResult into notifySettingResult, which
        // chooses the action name from the setting type.
        @Override
        public void onSuccess(SettingCallBack.SettingType type) {
            forwardSettingResult(InsSet_AM5.this, true, type);
        }

        @Override
        public void onFailed(SettingCallBack.SettingType type) {
            forwardSettingResult(InsSet_AM5.this, false, type);
        }
    };

    public void setGoal(String distance) {
        Goal goalBean = new Goal();
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, and nothing
        // is sent in that case. For example, "8000" gives target 8000, which is sent with code
        // 108's neighbour 105 as JSON.
        goalBean.target = Integer.parseInt(distance);
        LogTool.d("IDO_CMD", "[SET_PARA] start to setGoal ," + goalBean.toString());
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(new Gson().toJson(goalBean)), 105);
    }

    public void setTime(String year, String month, String day,
                        String hour, String min, String sec, String week) {
        SystemTime systemTime = new SystemTime();
        // All seven strings are parsed before anything is sent. A bad value throws here and leaves
        // timeSetPending unchanged.
        systemTime.year = Integer.parseInt(year);
        systemTime.month = Integer.parseInt(month);
        systemTime.day = Integer.parseInt(day);
        systemTime.hour = Integer.parseInt(hour);
        systemTime.minute = Integer.parseInt(min);
        systemTime.second = Integer.parseInt(sec);
        // The week value is moved down by one, so "1" becomes 0 and "7" becomes 6.
        systemTime.week = Integer.parseInt(week) - 1;

        SyncCommands.setTime(systemTime);
        // Set after the command has been handed to SyncCommands. The next TIME setting result is
        // then forwarded as "action_set_time".
        timeSetPending = true;
    }

    /**
     * Takes no arguments and has SyncCommands sync the current time. Here the flag is set before
     * the call rather than after it.
     */
    public void setTime() {
        timeSetPending = true;
        SyncCommands.syncCurrentTime();
    }

    public void setIncomingCallInfo(final String incomingCallNumber,
                                    final String incomingCallName) {
        // Both strings are converted with toUtf8BytesAlt and sent without being cut to a length,
        // unlike setNewMessageDetailInfo.
        byte[] numberBytes = ByteUtils.toUtf8BytesAlt(incomingCallNumber);
        byte[] nameBytes = ByteUtils.toUtf8BytesAlt(incomingCallName);
        ProtocolSetCmd.getInstance().ProtocolSetCallEvt(numberBytes, nameBytes);
    }

    /**
     * 停止来电借口
     */
    public void setStopInComingCall() {
        // Takes no arguments; any result comes back through phoneNoticeCallBack.onStopCall.
        ProtocolSetCmd.getInstance().ProtocolStopCallEvt();
    }

    public void setNewMessageDetailInfo(int type, String message, String number,
                                        String time) {
        // Maps type 0, 1 and 2 to codes 1, 2 and 3. Any other type leaves toCode at 0, and the
        // notice is still sent with that code.
        int toCode = 0;
        switch (type) {
            case 0:
                toCode = 1;
                break;
            case 1:
                toCode = 2;
                break;
            case 2:
                toCode = 3;
                break;
        }
        // texts are cut to 16, 32 and 64 bytes
        BleUtils.checkLegacyState();
        BleUtils.checkPendingState();
        // The three fields are each cut to their own limit before conversion, so the byte arrays
        // below never come from text longer than those limits.
        number = BleUtils.truncateToByteLength(16, number);
        BleUtils.checkLegacyState();
        BleUtils.checkPendingState();
        message = BleUtils.truncateToByteLength(32, message);
        BleUtils.checkPendingState();
        BleUtils.checkLegacyState();
        time = BleUtils.truncateToByteLength(64, time);

        // Bytes are built only after truncation. The protocol call takes message, number and time
        // in the same order as this method's parameters.
        byte[] messageBytes = ByteUtils.toUtf8BytesAlt(message);
        byte[] numberBytes = ByteUtils.toUtf8BytesAlt(number);
        byte[] timeBytes = ByteUtils.toUtf8BytesAlt(time);
        ProtocolSetCmd.getInstance().ProtocolSetNoticeEvt(toCode, messageBytes, numberBytes, timeBytes);
    }

    /**
     * 闹钟设置
     */
    public void setAlarm(List<AM5Alarm> alarmList) {
        // Set before the list is read, so the ALARM result that follows this call gets forwarded.
        alarmSetPending = true;
        ArrayList<Alarm> alarms = new ArrayList<>();
        int size = alarmList.size();
        // Copies id, hour, minute, type, on state and week-repeat flags from each AM5Alarm into a
        // protocol Alarm, keeping list order.
        for (int index = 0; index < size; index++) {
            AM5Alarm alarm = alarmList.get(index);
            Alarm bleAlarm = new Alarm();
            bleAlarm.alarmId = alarm.getAlarmId();
            bleAlarm.alarmHour = alarm.getAlarmHour();
            bleAlarm.alarmMinute = alarm.getAlarmMinute();
            bleAlarm.alarmType = alarm.getAlarmType();
            bleAlarm.setOn(alarm.getOn_off());
            boolean[] repeats = alarm.getWeekRepeat();
            bleAlarm.setWeekRepeat(repeats);
            alarms.add(bleAlarm);
        }
        // Clears the device's alarms before any are sent, so every call replaces the whole set.
        // All the SyncCommands.setAlarm calls below fall between this and ProtocolSetAlarmEnd.
        ProtocolSetCmd.getInstance().ProtooclCleanAlarm();
        // An empty input list is replaced by ten placeholder alarms with ids 1 to 10, each set to
        // 8:30, switched off and with no repeat days.
        if (alarms.size() == 0) {//init alarms
            alarms = new ArrayList<>();
            boolean[] defaultEnables = new boolean[7];
            for (int j = 0; j < 7; j++)
                defaultEnables[j] = false;
            for (int i = 1; i <= 10; i++) {
                Alarm alarm = new Alarm();
                alarm.alarmId = i;
                alarm.alarmHour = 8;
                alarm.alarmMinute = 30;
                alarm.alarmStatus = 170;
                alarm.alarmType = 7;
                alarm.alarmOption = 0;
                // All ten placeholders share this one array, so changing one alarm's weekRepeat in
                // place changes every placeholder.
                alarm.weekRepeat = defaultEnables;
                alarm.repetitions = alarm.calcRepetitions(defaultEnables, alarm.onOff);
                alarm.setOn(false);
                alarms.add(alarm);
                SyncCommands.setAlarm(alarm);
            }
        } else {
            // For a non-empty list, the alarms last saved under preference key "alarms" are loaded
            // through Gson. An empty or missing value means there are no saved alarms.
            AlarmSyncController syncController = AlarmSyncController.getInstance();
            String savedAlarms = syncController.preferences.getString("alarms", "");
            List<Alarm> localAlarms;
            if (!TextUtils.isEmpty(savedAlarms)) {
                localAlarms = new Gson().fromJson(savedAlarms, new AlarmListToken(syncController).getType());
            } else {
                localAlarms = new ArrayList<>();
            }
            // Indexed by alarmId. If the saved list has the same id twice, the later entry wins.
            HashMap<Integer, Alarm> localAlarmsMap = new HashMap<>();
            for (int j = 0; j < localAlarms.size(); j++)
                localAlarmsMap.put(localAlarms.get(j).alarmId, localAlarms.get(j));
            // Removes every id that the new list still uses. For example, saved ids {1,2,3} and
            // new ids {2,5} leave 1 and 3 in the map.
            for (Alarm alarm2 : alarms) {
                if (localAlarmsMap.containsKey(alarm2.alarmId))
                    localAlarmsMap.remove(alarm2.alarmId);
            }
            // Each saved alarm whose id is no longer used is sent again switched off, with status
            // 170 and all seven repeat days cleared. This happens before the new alarms are sent.
            if (localAlarmsMap.size() != 0) {//remove other alarms
                for (Map.Entry<Integer, Alarm> entry : localAlarmsMap.entrySet()) {
                    Alarm alarm2 = entry.getValue();
                    alarm2.setOn(false);
                    alarm2.alarmStatus = 170;
                    boolean[] defaultEnables = new boolean[7];
                    defaultEnables[0] = false;
                    defaultEnables[1] = false;
                    defaultEnables[2] = false;
                    defaultEnables[3] = false;
                    defaultEnables[4] = false;
                    defaultEnables[5] = false;
                    defaultEnables[6] = false;
                    alarm2.weekRepeat = defaultEnables;
                    // repetitions is recomputed from the cleared days and the alarm's onOff after
                    // setOn(false).
                    alarm2.repetitions = alarm2.calcRepetitions(defaultEnables, alarm2.onOff);
                    SyncCommands.setAlarm(alarm2);
                }
                LogTool.d("IDO_CMD", "[SET_PARA] remove Alarms ,"
                        + new Gson().toJson(localAlarmsMap));
            }
            // The new alarms are sent after the removals, in input order.
            for (Alarm alarm2 : alarms) {
                SyncCommands.setAlarm(alarm2);
            }
        }
        LogTool.d("IDO_CMD", "[SET_PARA] start to setAlarm ," + new Gson().toJson(alarms));
        // The in-memory AlarmManager list is replaced by what was just sent, which is the ten
        // placeholders in the empty case.
        AlarmManager alarmManager = AlarmManager.getInstance();
        alarmManager.alarms.clear();
        alarmManager.alarms.addAll(alarms);
        // Closes the sequence opened by ProtooclCleanAlarm.
        ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
    }

    public void setUnit(int type, int number) {
        // Starts from the Units saved under preference key "units". This method does not write the
        // changed value back, so two calls in a row each start from whatever is stored.
        String savedUnits = AlarmSyncController.getInstance().preferences.getString("units", "");
        Units unitPara;
        if (!TextUtils.isEmpty(savedUnits)) {
            unitPara = new Gson().fromJson(savedUnits, Units.class);
        } else {
            unitPara = null;
        }
        // Also covers the case where Gson returns null, so unitPara is never null past this point.
        if (unitPara == null) {
            unitPara = new Units();
            unitPara.distanceUnit = 0;
            unitPara.weightUnit = 0;
            unitPara.heightUnit = 0;
            unitPara.temperatureUnit = 0;
            unitPara.hourFormat = 0;
            unitPara.systemUnit = 0;
            unitPara.gpsUnit = 0;
            unitPara.systemDataUnit = 0;
        }
        // Changes only the field chosen by type, 0 to 7. For example, setUnit(4, 1) sets
        // hourFormat to 1 and keeps the other fields as loaded. A type outside 0 to 7 changes
        // nothing, and the units are still sent.
        switch (type) {
            case 0:
                unitPara.distanceUnit = number;
                break;
            case 1:
                unitPara.weightUnit = number;
                break;
            case 2:
                unitPara.heightUnit = number;
                break;
            case 3:
                unitPara.temperatureUnit = number;
                break;
            case 4:
                unitPara.hourFormat = number;
                break;
            case 5:
                unitPara.systemUnit = number;
                break;
            case 6:
                unitPara.gpsUnit = number;
                break;
            case 7:
                unitPara.systemDataUnit = number;
                break;
        }
        LogTool.d("IDO_CMD", "[SET_PARA] start to setUnit ," + unitPara.toString());
        // Sent as UTF-8 JSON with code 108. The reply comes as a UNIT setting result.
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(new Gson().toJson(unitPara)), 108);
    }

    public void setQuickSportMode(QuickSportMode sportMode) {
        // always fails
        throw new NullPointerException();
    }

    public void reboot() {
        // Uses event group 9216 with 403, not the 9472 group the getters use.
        Reporter.setSystemEvent(9216, 403, 0, 0);
    }

    public void setLongSit(int intervalTime, int startHour,
                           int startMinute, int endHour, int endMinute, boolean on_off,
                           boolean[] weekdays) {
        LongSit longSitData = new LongSit();
        longSitData.interval = intervalTime;
        longSitData.startHour = startHour;
        longSitData.startMinute = startMinute;
        longSitData.endHour = endHour;
        longSitData.endMinute = endMinute;
        longSitData.repetitions = longSitData.calcRepetitions(longSitData.weekRepeat,
                on_off);
        longSitData.onOff = on_off;
        longSitData.weekRepeat = weekdays;
        // Recomputed after weekRepeat and onOff are assigned. This is the repetitions value that
        // gets serialized.
        longSitData.repetitions = longSitData.calcRepetitions(weekdays, on_off);
        LogTool.d("IDO_CMD", "[SET_PARA] start to setLongSit ," + longSitData.toString());
        // Sent as UTF-8 JSON with code 101 and answered as a LONG_SIT setting result.
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(new Gson().toJson(longSitData)), 101);
    }

    public void setUserInfo(int weight, int year, int stride,
                            int sex, int month, int height){
        // This object is only used for the log line, which shows the values before scaling.
        UserInfo user = new UserInfo();
        user.weight = weight;
        user.year = year;
        user.stride = stride;
        user.sex = sex;
        user.month = month;
        user.height = height;
        LogTool.d("IDO_CMD", "[SET_PARA] start to setUserInfo ," + user.toString());
        UserInfo userInfoSetNitify = new UserInfo();
        userInfoSetNitify.stride = user.stride;
        userInfoSetNitify.year = user.year;
        userInfoSetNitify.weight = user.weight;
        userInfoSetNitify.height = user.height;
        userInfoSetNitify.month = user.month;
        userInfoSetNitify.sex = user.sex;
        // The copy that is sent carries sex times 100, so 1 is sent as 100 and 0 stays 0. Every
        // other field is copied unchanged.
        userInfoSetNitify.sex *= 100;
        // Code 107. The reply comes back as a USER_INFO setting result.
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(new Gson().toJson(userInfoSetNitify)), 107);
    }

    /**
     * Only stores the values as JSON under preference key "user_info" and sends nothing to the
     * device. sex is stored unscaled.
     */
    public void setUserInfoPending(int weight, int year, int stride,
                              int sex, int month, int height){
        UserInfo info = new UserInfo();
        info.weight = weight;
        info.year = year;
        info.stride = stride;
        info.sex = sex;
        info.month = month;
        info.height = height;
        CommonPreferences preferences = AlarmSyncController.getInstance();
        String infoJson = new Gson().toJson(info);
        // commit writes synchronously on the calling thread, so the value is stored when the
        // method returns.
        preferences.preferences.edit().putString("user_info", infoJson).commit();
    }

    public void setHeartRateMode(int parameterValue, int modeType, int healthAlarmInterVal,
                                 int healthAlarmThreshold, int hearRateAlarmInterVal, int heartRateAlarmThreshold) {
        HeartRateMeasureMode heartRateMeasureMode = new HeartRateMeasureMode();
        // modeType 0, 1 and 2 map to measureMode 170, 85 and 136. Any other value leaves
        // measureMode at its default, and modeType itself is also copied unchanged further down.
        if (modeType == 0)
            heartRateMeasureMode.measureMode = 170;
        else if (modeType == 1)
            heartRateMeasureMode.measureMode = 85;
        else if (modeType == 2)
            heartRateMeasureMode.measureMode = 136;
        // The four alarm values are copied only when parameterValue is 1. Otherwise they keep the
        // model's defaults and the arguments are ignored.
        if (parameterValue == 1) {
            heartRateMeasureMode.healthAlarmInterval = healthAlarmInterVal;
            heartRateMeasureMode.healthAlarmThreshold = healthAlarmThreshold;
            heartRateMeasureMode.heartRateAlarmInterval = hearRateAlarmInterVal;
            heartRateMeasureMode.heartRateAlarmThreshold = heartRateAlarmThreshold;
        }
        heartRateMeasureMode.modeType = modeType;
        LogTool.d("IDO_CMD", "[SET_PARA] start to setHeartRateMeasureMode ," + heartRateMeasureMode.toString());
        // Code 113, answered as a HEART_RATE_MEASURE_MODE setting result.
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(new Gson().toJson(heartRateMeasureMode)), 113);
    }

    public void setHeartRateInterval(int interval, int healthAlarmInterVal,
                                     int healthAlarmThreshold, int hearRateAlarmInterVal) {
        HeartRateInterval heartRateInterval = new HeartRateInterval();
        // All four values are copied without checks and sent with code 112.
        heartRateInterval.interval = interval;
        heartRateInterval.healthAlarmInterval = healthAlarmInterVal;
        heartRateInterval.healthAlarmThreshold = healthAlarmThreshold;
        heartRateInterval.heartRateAlarmInterval = hearRateAlarmInterVal;
        LogTool.d("IDO_CMD", "[SET_PARA] start to setHeartRateInterval ," + heartRateInterval.toString());
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(new Gson().toJson(heartRateInterval)), 112);
    }

    public void setHandWearMode(int modeType) {
        HandWearMode handWearMode = new HandWearMode();
        // Only 0 and 1 set handType. Other values leave the model's default, and the command is
        // still sent with code 109.
        if (modeType == 0) {
            handWearMode.handType = 0;
        } else if (modeType == 1) {
            handWearMode.handType = 1;
        }
        LogTool.d("IDO_CMD", "[SET_PARA] start to setHandMode ," + handWearMode.toString());
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(new Gson().toJson(handWearMode)), 109);
    }

    public void toSetUpHandGesture(boolean upHandGesture, boolean limit, String period,
                                   String startMonth, String startDay, String endMonth, String endDay) {
        UpHandGesture upHandGestureRequest = new UpHandGesture();
        // Enabled maps to 0xaa and disabled to 0x55, the same numbers 170 and 85 that
        // setNotDisturbPara writes.
        upHandGestureRequest.onOff = upHandGesture ? 0xaa : 0x55;
        upHandGestureRequest.hasLimit = limit ? 1 : 0;
        // period is always parsed, so null or non-numeric text throws even when limit is false.
        // The four date strings are parsed only when limit is true.
        upHandGestureRequest.period = Integer.parseInt(period);
        if (limit) {
            upHandGestureRequest.startMonth = Integer.parseInt(startMonth);
            upHandGestureRequest.startDay = Integer.parseInt(startDay);
            upHandGestureRequest.endMonth = Integer.parseInt(endMonth);
            upHandGestureRequest.endDay = Integer.parseInt(endDay);
        }
        LogTool.d("IDO_CMD", "[SET_PARA] start to setUpHandGesture ," + upHandGestureRequest.toString());
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(new Gson().toJson(upHandGestureRequest)), 114);
    }

    public void setNotDisturbPara(boolean isOpen, int startTime, int startHour,
                                  int endTime, int endMin) {
        NotDisturbPara notDisturbPara = new NotDisturbPara();
        // Maps isOpen to 170 or 85.
        notDisturbPara.onOff = isOpen ? 170 : 85;
        // The fields are filled by position: the second argument goes to startMinute and the third
        // to endHour, whatever the parameter names say. Callers must pass switch, hour, minute,
        // hour, minute.
        notDisturbPara.startHour = startTime;
        notDisturbPara.startMinute = startHour;
        notDisturbPara.endHour = endTime;
        notDisturbPara.endMinute = endMin;
        LogTool.d("IDO_CMD", "[SET_PARA] start to setNotDisturbPara ," + notDisturbPara.toString());
        Reporter.writeJsonData(ByteUtils.toUtf8Bytes(new Gson().toJson(notDisturbPara)), 116);
    }


    /**
     * The payload is {"result": bool, "action": type}, with the type written through its toString.
     * ALARM and TIME are forwarded only while their pending flag is set. The other listed types
     * are always forwarded, and any unlisted type is dropped.
     */
    private void notifySettingResult(final boolean result, final SettingCallBack.SettingType type) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", result);
            object.put("action", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (type) {
            case ALARM:
                if (alarmSetPending) {
                    callback.onNotify(deviceId, deviceType,
                            "action_set_alarm", object.toString());
                }
                // Cleared whether or not the result was forwarded. A second ALARM result after one
                // setAlarm call is therefore not reported.
                alarmSetPending = false;
                break;
            case TIME:
                if (timeSetPending) {
                    callback.onNotify(deviceId, deviceType,
                            "action_set_time", object.toString());
                }
                // Cleared the same way, so only the first TIME result after a setTime call reaches
                // the listener.
                timeSetPending = false;
                break;
            case GOAL:
                callback.onNotify(deviceId, deviceType,
                        "action_set_goal", object.toString());
                break;
            case USER_INFO:
                callback.onNotify(deviceId, deviceType,
                        "action_set_user_info", object.toString());
                break;
            case HAND_MODE:
                callback.onNotify(deviceId, deviceType,
                        "action_set_hand_wear_mode", object.toString());
                break;
            case UP_HAND_GESTURE:
                callback.onNotify(deviceId, deviceType,
                        "action_set_up_hand_gesture", object.toString());
                break;
            case HEART_RATE_INTERVAL:
                callback.onNotify(deviceId, deviceType,
                        "action_set_heart_rate_interval", object.toString());
                break;
            case HEART_RATE_MEASURE_MODE:
                callback.onNotify(deviceId, deviceType,
                        "action_set_heart_rate_measure_mode", object.toString());
                break;
            case NOT_DISTURB:
                callback.onNotify(deviceId, deviceType,
                        "action_set_not_disturb", object.toString());
                break;
            case ONE_KEY_RESET:
                callback.onNotify(deviceId, deviceType,
                        "action_set_one_key_reset", object.toString());
                break;
            case QUICK_SPORT_MODE:
                callback.onNotify(deviceId, deviceType,
                        "action_set_sport_mode", object.toString());
                break;
            case LONG_SIT:
                callback.onNotify(deviceId, deviceType,
                        "action_set_long_sit", object.toString());
                break;
            case UNIT:
                callback.onNotify(deviceId, deviceType,
                        "action_set_unit", object.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Each handler that has a body reports "result": true under its own action name.
     * onUnReadMessage is empty and produces nothing.
     */
    private PhoneMsgNoticeCallBack.ICallBack phoneNoticeCallBack = new PhoneMsgNoticeCallBack.ICallBack() {

        @Override
        public void onCalling() {
            JSONObject object = new JSONObject();
            try {
                object.put("result", true);
                object.put("action", "action_notice_comming_call");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_notice_comming_call");
        }

        @Override
        public void onNewMessage() {
            JSONObject object = new JSONObject();
            try {
                object.put("result", true);
                object.put("action", "action_notice_new_message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_notice_new_message");
        }

        @Override
        public void onUnReadMessage() {

        }

        @Override
        public void onStopCall() {
            JSONObject object = new JSONObject();
            try {
                object.put("result", true);
                object.put("action", "action_notice_comming_call_stop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_notice_comming_call_stop");
        }

    };

    /**
     * Both outcomes are ignored. The callback is registered only so that it takes part in
     * registration and removal together with the others.
     */
    private AppControlDeviceCallBack.ICallBack appControlCallBack = new AppControlDeviceCallBack.ICallBack() {
        @Override
        public void onSuccess(final AppControlDeviceCallBack.AppControlType type) {

        }

        @Override
        public void onFailed(AppControlDeviceCallBack.AppControlType type) {

        }

    };

    /**
     * The static helpers take the instance explicitly. forwardNotify keeps notifyCallback's order
     * of data then action.
     */
    public static void forwardNotify(InsSet_AM5 device, final String jsonMessage, final String action) {
        device.notifyCallback(jsonMessage, action);
    }

    public static void forwardSettingResult(InsSet_AM5 device, final boolean result,
                                            final SettingCallBack.SettingType type) {
        device.notifySettingResult(result, type);
    }

    public static InsCallback getCallback(InsSet_AM5 device) {
        return device.callback;
    }

    public static String getDeviceId(InsSet_AM5 device) {
        return device.deviceId;
    }

    public static String getDeviceType(InsSet_AM5 device) {
        return device.deviceType;
    }

    //--------------------------syncData--------------------------------------------

    private SyncCallBack.IConfigCallBack configSyncCallBack = new SyncCallBack.IConfigCallBack() {
        @Override
        public void onStart() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 0);
                object.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_config");
        }

        @Override
        public void onStop() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 1);
                object.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_config");
        }

        @Override
        public void onSuccess() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 3);
                object.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_config");
        }

        @Override
        public void onFailed() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 4);
                object.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_config");
        }
    };

    /**
     * Same status numbers as config sync, plus 2 with the raw progress value. Success always
     * carries progress 100, and failure adds a fixed description.
     */
    private SyncCallBack.IHealthCallBack healthSyncCallBack = new SyncCallBack.IHealthCallBack() {
        @Override
        public void onStart() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 0);
                object.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_health_data");
        }

        @Override
        public void onStop() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 1);
                object.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_health_data");
        }

        @Override
        public void onProgress(int progress) {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 2);
                object.put("progress", progress);
                object.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_health_data");
        }

        @Override
        public void onSuccess() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 3);
                object.put("progress", 100);
                object.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_health_data");
        }

        @Override
        public void onFailed() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 4);
                object.put("description", "sync fail");
                object.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_health_data");
        }

        @Override
        public void onGetHeartRateData(HealthHeartRate healthHeartRate, List<Object> hourDetailDatas) {
            // Only the summary record is serialized. The detail list passed in is not forwarded,
            // and the same holds for the sleep, blood-pressure and sport handlers.
            String subData = new Gson().toJson(healthHeartRate);
            notifyCallback(subData, "action_sync_health_data_heart_rate");
        }

        @Override
        public void onGetSleepData(HealthSleep healthSleep, List<Object> sleepStages) {
            String subData = new Gson().toJson(healthSleep);
            notifyCallback(subData, "action_sync_health_data_sleep");
        }

        @Override
        public void onGetBloodPressureData(HealthBloodPressed healthBloodPressure, List<Object> hourDetailDatas) {
            String subData = new Gson().toJson(healthBloodPressure);
            notifyCallback(subData, "action_sync_health_data_blood_pressure");
        }

        @Override
        public void onGetSportData(HealthSport healthSport, List<Object> hourDetailDatas) {
            String subData = new Gson().toJson(healthSport);
            notifyCallback(subData, "action_sync_health_data_sport");
        }
    };

    /**
     * Status changes go under "action_sync_activity", while each record goes under
     * "action_sync_activity_data", so listeners can tell the two apart.
     */
    private SyncCallBack.IActivityCallBack activitySyncCallBack = new SyncCallBack.IActivityCallBack() {
        @Override
        public void onStart() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 0);
                object.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_activity");
        }

        @Override
        public void onStop() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 1);
                object.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_activity");
        }

        @Override
        public void onSuccess() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 3);
                object.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_activity");
        }

        @Override
        public void onGetActivityData(HealthActivity activity) {
            // One notification is sent for each activity record the sync delivers.
            String subData = new Gson().toJson(activity);
            notifyCallback(subData, "action_sync_activity_data");
        }

        @Override
        public void onFailed() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 4);
                object.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(object.toString(), "action_sync_activity");
        }
    };


    /**
     * The start code is mapped with ProtocolResult.fromCode. On success SyncCallBack$10 is posted
     * to the main thread. Otherwise the raw code is reported as "error:<code>" under "sync_config"
     * and SyncCallBack$13 is posted.
     */
    public void syncConfigData() {
        LogTool.d("IDO_CMD", "[SYNC_DATA] start sync config...");
        int result = Protocol.getInstance().StartSyncConfigInfo();
        if (ProtocolResult.SUCCESS == ProtocolResult.fromCode(result))
            CallbackManager.getInstance().runOnMainThread(new SyncCallBack$10());
        else {
            LogTool.d("IDO_CMD", "[SYNC_DATA] start sync config failed! so check error.");
            Reporter.reportFailure("sync_config", "error:" + result);
            CallbackManager.getInstance().runOnMainThread(new SyncCallBack$13());
        }
    }

    public void syncHealthData() {
        LogTool.d("IDO_CMD", "[SYNC_DATA] start sync health data...");
        Handler handler = BleDispatcher.handler;
        // Before the start command, the sync state is cleared and the offsets are reset and then
        // restored, in that order.
        AlarmSyncController.getInstance().clearSyncState();
        LogTool.d("IDO_CMD", "[SYNC_DATA] is not support fast sync, reset all offset!");
        SyncOffsets.resetOffsets();
        SyncOffsets.restoreOffsets();
        // Started only after the offsets are prepared. Success posts SyncCallBack$1, and failure
        // reports "sync_health" with the raw code and posts SyncCallBack$5.
        int result = Protocol.getInstance().StartSyncHealthData();
        if (ProtocolResult.SUCCESS == ProtocolResult.fromCode(result))
            CallbackManager.getInstance().runOnMainThread(new SyncCallBack$1());
        else {
            LogTool.d("IDO_CMD", "[SYNC_DATA] start sync health data failed! so.lib check error.");
            Reporter.reportFailure("sync_health", "error:" + result);
            CallbackManager.getInstance().runOnMainThread(new SyncCallBack$5());
        }
    }


    public void stopSyncConfigData() {
        LogTool.d("IDO_CMD", "[SYNC_DATA] stop sync config!");
        // A failed stop is only logged. Nothing is reported or posted, so listeners get no
        // notification for it.
        int result = Protocol.getInstance().StopSyncConfigInfo();
        if (ProtocolResult.SUCCESS == ProtocolResult.fromCode(result))
            CallbackManager.getInstance().runOnMainThread(new SyncCallBack$11());
        else
            LogTool.d("IDO_CMD", "[SYNC_DATA] stop sync config failed! so.lib check error.");
    }

    public void stopSyncHealthData() {
        LogTool.d("IDO_CMD", "[SYNC_DATA] stop sync health data!");
        // Success posts SyncCallBack$3. Failure is only logged, as with the config stop.
        int result = Protocol.getInstance().StopSyncHealthData();
        if (ProtocolResult.SUCCESS == ProtocolResult.fromCode(result))
            CallbackManager.getInstance().runOnMainThread(new SyncCallBack$3());
        else
            LogTool.d("IDO_CMD", "[SYNC_DATA] stop sync health data failed! so.lib check error.");
    }

    public void syncActivityData() {
        LogTool.d("IDO_CMD", "[SYNC_DATA] start sync activity data...");
        // Success posts SyncCallBack$6. Failure reports "sync_activity" with the raw code and
        // posts SyncCallBack$9.
        int result = Protocol.getInstance().startSyncActivityData();
        if (ProtocolResult.SUCCESS == ProtocolResult.fromCode(result))
            CallbackManager.getInstance().runOnMainThread(new SyncCallBack$6());
        else {
            LogTool.d("IDO_CMD", "[SYNC_DATA] start sync activity data failed! so.lib check error.");
            Reporter.reportFailure("sync_activity", "error:" + result);
            CallbackManager.getInstance().runOnMainThread(new SyncCallBack$9());
        }
    }

    public void stopSyncActivityData() {
        LogTool.d("IDO_CMD", "[SYNC_DATA] stop sync activity data!");
        // Success posts SyncCallBack$7. A failed stop is only logged.
        int result = Protocol.getInstance().stopSyncActivityData();
        if (ProtocolResult.SUCCESS == ProtocolResult.fromCode(result))
            CallbackManager.getInstance().runOnMainThread(new SyncCallBack$7());
        else
            LogTool.d("IDO_CMD", "[SYNC_DATA] stop sync activity data failed! so.lib check error.");
    }

}
