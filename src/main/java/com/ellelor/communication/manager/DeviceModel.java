/*
 * Lists the supported device models and maps a scanned device to one of them. Each model carries a
 * discovery type, a broadcast name and a flag. fromName matches substrings of the advertised name.
 * fromServiceUuid matches the advertised service UUID and uses the name, or for one UUID the scan
 * record's model number, only to split models that share a UUID. In both methods the branches are
 * tried in order and the first match wins, and anything unmatched gives UNNKOWN.
 */
package com.ellelor.communication.manager;

import com.ellelor.communication.utils.Log;

import java.util.Map;

public enum DeviceModel {
    /**
     * flag is 0 here and a different single bit for every other model, spread over bits 0 to 38.
     * Flags can therefore be OR-ed into a mask and tested one at a time, e.g. DAM3 | DPO3 = 0x1 |
     * 0x8 = 0x9.
     */
    UNNKOWN(DiscoveryTypeEnum.All, "", 0x0),
    DAM3(DiscoveryTypeEnum.AM3, "AM3", 0x1),
    DAM3S(DiscoveryTypeEnum.AM3S, "AM3S", 0x02),
    DAM4(DiscoveryTypeEnum.AM4, "AM4", 0x04),

    DBP3L(DiscoveryTypeEnum.BP3L, "BP3L", 0x20),
    DBP3M(DiscoveryTypeEnum.BP3M, "BP3M", 0x800000),
    DBP5(DiscoveryTypeEnum.BP5, "BP5", 0x2000000),
    DBP5S(DiscoveryTypeEnum.BP5S, "BP5S", 0x40000),
    DBP7(DiscoveryTypeEnum.BP7, "BP7", 0x4000000),
    DBP7S(DiscoveryTypeEnum.BP7S, "BP7S", 0x1000000),
    DBP550BT(DiscoveryTypeEnum.BP550BT, "KN-550BT", 0x0080),
    DABPM(DiscoveryTypeEnum.ABPM, "ABP100", 0x0400),

    /**
     * Flags above bit 31 need the L suffix: 0x400000000L is 2^34, which does not fit in an int
     * literal.
     */
    DBG1S(DiscoveryTypeEnum.BG1S, "BG1S", 0x400000000L),
    DBG5(DiscoveryTypeEnum.BG5, "BG5", 0x100000000L),
    DBG5S(DiscoveryTypeEnum.BG5S, "BG5S", 0x1000),

    DHS2(DiscoveryTypeEnum.HS2, "HS2", 0x020000),
    DHS2S(DiscoveryTypeEnum.HS2S, "HS2S", 0x800000000L),
    DHS3(DiscoveryTypeEnum.HS3, "HS3", 0x08000000),
    DHS4(DiscoveryTypeEnum.HS4, "HS4", 0x0010),
    DHS4S(DiscoveryTypeEnum.HS4S, "HS4S", 0x010000000),
    DHS5_WIFI(DiscoveryTypeEnum.HS5_WIFI, "HS5", 0x040000000),
    DHS5_BT(DiscoveryTypeEnum.HS5_BT, "HS5BT", 0x020000000),

    DPO1(DiscoveryTypeEnum.PO1, "PO1", 0x4000000000L),
    DPO3(DiscoveryTypeEnum.PO3, "PO3", 0x0008),
    DECG3(DiscoveryTypeEnum.ECG3, "ECG3", 0x100000),
    DECG3_USB(DiscoveryTypeEnum.ECG3USB, "ECGUSB", 0x200000),
    DFDIR_V3(DiscoveryTypeEnum.FDIR_V3, "FDIR-V3", 0x0040),
    DTS28B(DiscoveryTypeEnum.TS28B, "TS28B", 0x080000),
    DNT13B(DiscoveryTypeEnum.NT13B, "NT13B", 0x1000000000L),
    DPT3SBT(DiscoveryTypeEnum.PT3SBT, "PT3SBT", 0x2000000000L),

    DKD926(DiscoveryTypeEnum.KD926, "KD-926", 0x0100),
    DKD723(DiscoveryTypeEnum.KD723, "KD-723", 0x0200),

    DCBP(DiscoveryTypeEnum.CBP, "CBP", 0x0800),
    DCBG(DiscoveryTypeEnum.CBG, "CBG", 0x2000),
    DCPO(DiscoveryTypeEnum.CPO, "CPO", 0x4000),
    DCHS(DiscoveryTypeEnum.CHS, "CHS", 0x8000),
    DCBS(DiscoveryTypeEnum.CBS, "CBS", 0x010000);

    public DiscoveryTypeEnum discoveryType;
    public DiscoveryManager.ConnectionType discoveryKind;
    public String broadcastName;
    public long flag;

    private DeviceModel(DiscoveryTypeEnum discoveryTypeEnum, String broadcastName, long flag) {
        this.discoveryType = discoveryTypeEnum;

        // Copied from the discovery type's connectionType, so each model carries its connection
        // kind directly.
        this.discoveryKind = discoveryTypeEnum.connectionType;
        this.broadcastName = broadcastName;
        this.flag = flag;
    }

    public static DeviceModel fromName(String name) {
        // A null name gives UNNKOWN.
        if (name == null) return DeviceModel.UNNKOWN;
        // AM3 counts only when AM3S is absent, so an AM3S name falls through to the next branch;
        // HS4 excludes HS4S in the same way below.
        if (name.contains("Activity Monitor") || (name.contains("AM3") && !name.contains("AM3S"))) {
            return DeviceModel.DAM3;
        } else if (name.contains("AM3S")) {
            return DeviceModel.DAM3S;
        } else if (name.contains("AM4")) {
            return DeviceModel.DAM4;
        } else if (name.contains("BP3L")) {
            return DeviceModel.DBP3L;
        } else if (name.contains("BP5S")) {
            return DeviceModel.DBP5S;
        } else if (name.contains("Body Scale") || (name.contains("HS4") && !name.contains("HS4S")))
        {
            return DeviceModel.DHS4;
        } else if (name.contains("Pulse Oximeter") || name.contains("PO3")) {
            return DeviceModel.DPO3;
        } else if (name.contains("550")) {
            return DeviceModel.DBP550BT;
        } else if (name.contains("FDTH")) {
            return DeviceModel.DFDIR_V3;
        } else if (name.contains("926")) {
            return DeviceModel.DKD926;
        } else if (name.contains("723")) {
            return DeviceModel.DKD723;
        } else if (name.contains("BP Monitor")) {
            return DeviceModel.DABPM;
        } else if (name.contains("BG5S")) {
            return DeviceModel.DBG5S;
        } else if (name.contains("HS2S")) {
            return DeviceModel.DHS2S;
        } else if (name.contains("HS2")) {
            return DeviceModel.DHS2;
        } else if (name.contains("BG5")) {
            return DeviceModel.DBG5;
        } else if (name.contains("BP5")) {
            return DeviceModel.DBP5;
        } else if (name.contains("BP7S")) {
            return DeviceModel.DBP7S;
        } else if (name.contains("BP7")) {
            return DeviceModel.DBP7;
        } else if (name.contains("BG1S")) {
            return DeviceModel.DBG1S;
        } else if (name.contains("iHealth HS3")) {
            return DeviceModel.DHS3;
        } else if (name.contains("HS4S")) {
            return DeviceModel.DHS4S;
        } else if (name.contains("iHealth HS5")) {
            return DeviceModel.DHS5_BT;
        } else if (name.contains("926")) {
            return DeviceModel.DKD926;
        } else if (name.contains("723")) {
            return DeviceModel.DKD723;
        } else if (name.contains("BP Monitor")) {
            return DeviceModel.DABPM;
        } else if (name.contains("ECG3")) {
            return DeviceModel.DECG3;
        } else {
            return DeviceModel.UNNKOWN;
        }
    }

    public static DeviceModel fromServiceUuid(String name, String serviceUuid, Map<String, Object> scanrecord) {
        Log.i("DiscoveryUtil","serviceUuid: "+serviceUuid);
        // Either null gives UNNKOWN before any test runs.
        if (name == null || serviceUuid == null) {
            return UNNKOWN;
        }
        // The UUIDs are tested with contains, so serviceUuid may hold several UUIDs in one string,
        // and the first branch in this order that matches decides. The
        // 0000xxxx-0000-1000-8000-00805f9b34fb form is the Bluetooth base UUID for 16-bit assigned
        // numbers. The second UUID here is written as two joined literals that form one string.
        if (serviceUuid.contains("0000180d-0000-1000-8000-00805f9b34fb") || serviceUuid.contains("636f6d2e" +
                "-6a69-7561-6e2e-414d56313000")) {
            return DeviceModel.DAM3;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-414d56313100")) {
            return DeviceModel.DAM3S;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-414d56313200")) {
            return DeviceModel.DAM4;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-425056323400")) {
            return DeviceModel.DBP3L;

        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-425041563231")) {
            return DeviceModel.DBP550BT;

        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-425041563130")) {
            // If none of these name codes is present, this branch returns nothing and control goes
            // to the final UNNKOWN, not to the later UUID tests.
            if (name.contains("926")) {
                return DeviceModel.DKD926;
            } else if (name.contains("723")) {
                return DeviceModel.DKD723;
            } else if (name.contains("550")) {
                return DeviceModel.DBP550BT;
            } else if (name.contains("BP7S")) {
                return DeviceModel.DBP7S;
            }


        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-425056323500")) {
            return DeviceModel.DBP5S;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-425042563130")) {
            return DeviceModel.DABPM;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-424756343300")) {
            return DeviceModel.DBG1S;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-424756343200")) {
            return DeviceModel.DBG5S;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-425753563032")) {
            return DeviceModel.DHS2;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-424653563232")) {
            return DeviceModel.DHS2S;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-425753563031")) {
            // The same applies here: a name with neither string gives UNNKOWN.
            if (name.contains("Body Scale")) {
                return DeviceModel.DHS4;
            } else if (name.contains("HS4S")) {
                return DeviceModel.DHS4S;
            }
        } else if (serviceUuid.contains("0000ff70-0000-1000-8000-00805f9b34fb") || serviceUuid.contains("636f6d2e-6a69-7561-6e2e-504f56313100")) {
            return DeviceModel.DPO3;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-454347563130")) {
            return DeviceModel.DECG3;
        } else if (serviceUuid.contains("00001809-0000-1000-8000-00805f9b34fb") && (name.contains("TS28B") || name.contains("AViTA_Device"))) {
            return DeviceModel.DTS28B;
        } else if (serviceUuid.contains("00001809-0000-1000-8000-00805f9b34fb") && (name.contains("NT13B"))) {
            return DeviceModel.DNT13B;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-424c45303100")) {
            return DeviceModel.DFDIR_V3;
        }else if (serviceUuid.contains("00001810-0000-1000-8000-00805f9b34fb")) {
            // The name is checked before the scan record. scanrecord is dereferenced when neither
            // code is in the name, so it must be non-null then.
            if (name.contains("926")) {
                return DeviceModel.DKD926;
            } else if (name.contains("723")) {
                return DeviceModel.DKD723;
            }else if (scanrecord.get("modenumber")!=null){
                // The value goes through toString, so any object works; e.g. a name without either
                // code and a modenumber of "X723" gives DKD723.
                if (scanrecord.get("modenumber").toString().contains("926")) {
                    return DeviceModel.DKD926;
                } else if (scanrecord.get("modenumber").toString().contains("723")) {
                    return DeviceModel.DKD723;
                }
            }
			// Any other device advertising this UUID is DCBP.
			return DeviceModel.DCBP;
        } else if (serviceUuid.contains("00001808-0000-1000-8000-00805f9b34fb")) {
            return DeviceModel.DCBG;
        } else if (serviceUuid.contains("00001822-0000-1000-8000-00805f9b34fb")) {
            return DeviceModel.DCPO;
        } else if (serviceUuid.contains("0000181d-0000-1000-8000-00805f9b34fb")) {
            return DeviceModel.DCHS;
        } else if (serviceUuid.contains("0000181b-0000-1000-8000-00805f9b34fb")) {
            return DeviceModel.DCBS;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-505433534254")) {
            return DeviceModel.DPT3SBT;
        } else if (serviceUuid.contains("636f6d2e-6a69-7561-6e2e-504f31000000")) {
            return DeviceModel.DPO1;
        }

        // Reached when no UUID branch matches, or when a name-split branch found no matching name.
        return UNNKOWN;

    }
}
