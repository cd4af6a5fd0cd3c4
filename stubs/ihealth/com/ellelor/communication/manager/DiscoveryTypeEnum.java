/*
 * Stand-in for the iHealth SDK's com.ellelor.communication.manager.DiscoveryTypeEnum (not in the
 * checkout): the device kinds that DeviceModel, DiscoveryManager and the app's controllers name.
 * Each kind's connection type follows DeviceModel: kinds found by advertised service UUID are BLE,
 * kinds found only by Bluetooth name are BT, and the USB, WiFi, mixed and band kinds are as
 * DiscoveryManager treats them.
 */
package com.ellelor.communication.manager;

import com.ellelor.communication.manager.DiscoveryManager.ConnectionType;

public enum DiscoveryTypeEnum {
    All(ConnectionType.MIX),
    AM3(ConnectionType.BLE),
    AM3S(ConnectionType.BLE),
    AM4(ConnectionType.BLE),
    AM5(ConnectionType.OTHER),
    BP3L(ConnectionType.BLE),
    BP3M(ConnectionType.USB),
    BP5(ConnectionType.BT),
    BP5S(ConnectionType.BLE),
    BP7(ConnectionType.BT),
    BP7S(ConnectionType.BLE),
    BP550BT(ConnectionType.BLE),
    ABPM(ConnectionType.BLE),
    BG1S(ConnectionType.BLE),
    BG5(ConnectionType.BT),
    BG5S(ConnectionType.BLE),
    HS2(ConnectionType.BLE),
    HS2S(ConnectionType.BLE),
    HS3(ConnectionType.BT),
    HS4(ConnectionType.BLE),
    HS4S(ConnectionType.BLE),
    HS5_WIFI(ConnectionType.WIFI),
    HS5_BT(ConnectionType.BT),
    PO1(ConnectionType.BLE),
    PO3(ConnectionType.BLE),
    ECG3(ConnectionType.BLE),
    ECG3USB(ConnectionType.USB),
    FDIR_V3(ConnectionType.BLE),
    TS28B(ConnectionType.BLE),
    NT13B(ConnectionType.BLE),
    PT3SBT(ConnectionType.BLE),
    KD926(ConnectionType.BLE),
    KD723(ConnectionType.BLE),
    CBP(ConnectionType.BLE),
    CBG(ConnectionType.BLE),
    CPO(ConnectionType.BLE),
    CHS(ConnectionType.BLE),
    CBS(ConnectionType.BLE);

    public final ConnectionType connectionType;

    DiscoveryTypeEnum(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }
}
