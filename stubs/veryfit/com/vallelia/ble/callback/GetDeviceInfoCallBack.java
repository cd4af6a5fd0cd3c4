/*
 * Stand-in for the VeryFit/IDO band SDK's listener type
 * com.vallelia.ble.callback.GetDeviceInfoCallBack (not in the checkout). Every event has an empty
 * default, since the SDK's own listeners (AlarmManager, BindFailedCallback) override only some of
 * them.
 */
package com.vallelia.ble.callback;

import com.vallelia.ble.protocol.model.ActivityDataCount;
import com.vallelia.ble.protocol.model.BasicInfo;
import com.vallelia.ble.protocol.model.BatteryInfo;
import com.vallelia.ble.protocol.model.DeviceSummarySoftVersionInfo;
import com.vallelia.ble.protocol.model.HIDInfo;
import com.vallelia.ble.protocol.model.LiveData;
import com.vallelia.ble.protocol.model.NoticeSwitchInfo;
import com.vallelia.ble.protocol.model.SNInfo;
import com.vallelia.ble.protocol.model.SupportFunctionInfo;
import com.vallelia.ble.protocol.model.SystemTime;

public class GetDeviceInfoCallBack {

    public interface ICallBack {
        default void onGetFunctionTable(SupportFunctionInfo supportFunctionInfo) {
        }

        default void onGetSNInfo(SNInfo snInfo) {
        }

        default void onGetMacAddress(String macAddress) {
        }

        default void onGetHIDInfo(HIDInfo hidInfo) {
        }

        default void onGetBatteryInfo(BatteryInfo batteryInfo) {
        }

        default void onGetTime(SystemTime time) {
        }

        default void onGetBasicInfo(BasicInfo basicInfo) {
        }

        default void onGetLiveData(LiveData liveData) {
        }

        default void onGetDeviceSummarySoftVersionInfo(DeviceSummarySoftVersionInfo info) {
        }

        default void onGetActivityCount(ActivityDataCount count) {
        }

        default void onGetNoticeCenterSwitchStatus(NoticeSwitchInfo noticeSwitchInfo) {
        }
    }
}
