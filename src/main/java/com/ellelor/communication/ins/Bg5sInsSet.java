/*
 * Drives a Bluetooth blood glucose meter by building byte commands that begin with the 0xA2 device
 * byte, sending them through a BleCommProtocol, and decoding the meter's replies in haveNewData.
 * Each public command method first arms a 4000 ms timeout for its command code and then queues the
 * bytes; the matching reply clears that timeout and is turned into a JSON notification for the
 * InsCallback. Getting offline records takes several steps: getStatusInfo(true) sets statusQuery,
 * the status reply works out how many 19-record packets to request, and each SyncOfflineData_Data
 * reply requests the next packet and adds to offlineDataArray until the last one. The identify
 * handshake goes the same way through the inherited challenge and auth-reply helpers and ends in a
 * connection-state callback.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.base.protocol.BleCommProtocol;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.cloud.logging.SematextReporter;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.CrcCheck;
import com.ellelor.communication.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.StringHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bg5sInsSet extends IdentifyIns2 implements NewDataCallback {
    private static final String TAG = "Bg5sInsSet";

    private BaseCommProtocol protocol;
    private BaseComm comm;
    private InsCallback callback;
    private String mac = "";
    private String deviceName = "";
    private BaseCommCallback commCallback;
    /**
     * Holds the unsigned 32-bit maximum as a long, since an int cannot hold 0xFFFFFFFF as a
     * positive value.
     */
    private long maxUint32 = 0xFFFFFFFFL;
    private Context context;

    private String deviceId = "";

    /**
     * Record count reported by the last status reply; -1 until one arrives, and
     * SyncOfflineData_Data treats any value below 1 as "nothing stored".
     */
    private int offlineDataNum = -1;

    // 标志是否只是获取设备数据，不会发送其他通知
    private boolean statusQuery = false;

    // Packets of offline data
    private int pendingPackets = 0;
    /**
     * packetIndex is the next packet number to request; after each request it runs one ahead of
     * the packet the reply should carry.
     */
    private int packetIndex = 0;
    /**
     * Gathers JSON records across packets; null marks the start of a transfer, so the first packet
     * creates it and later ones append to it.
     */
    private JSONArray offlineDataArray = null;

    /**
     * Drops the callbacks and the protocol so that they can be collected; any sending method
     * called afterwards would use a null protocol, so nothing may be sent once this has run.
     */
    public void destroy() {
        commCallback = null;
        callback = null;
        context = null;
        if (protocol != null) {
            protocol.destroy();
        }

        protocol = null;
    }

    /**
     * Builds the BLE protocol with this object as its data callback, so that every decoded reply
     * comes back through haveNewData; macInternal is kept as deviceName, which every notification
     * reports next to mac.
     */
    public Bg5sInsSet(String deviceId, BaseComm comm, Context cxt, String mac, String macInternal, BaseCommCallback commCallback, InsCallback callback) {
        this.deviceId = deviceId;
        this.comm = comm;

        BleCommProtocol bleProtocol = new BleCommProtocol(cxt, comm, mac, (byte) 0xA2, this);
        this.protocol = bleProtocol;
        this.context = cxt;
        this.mac = mac;
        this.deviceName = macInternal;
        this.callback = callback;
        this.commCallback = commCallback;

        // Passes the same protocol and callbacks to the parent so that its handshake and timeout
        // helpers use the same link.
        initialize(callback, mac, macInternal, comm, bleProtocol, cxt);
    }

    /**
     * Starts the handshake: the timeout is keyed to 0xFA and also lists 0xFB, 0xFD and 0xFE, the
     * codes that Command maps to the feedback, success and failure replies of the verification.
     */
    public void identify() {
        startTimeout(0xFA, 4000L, 0xFB, 0xFD, 0xFE);

        byte[] command = buildChallengePacket((byte) 0xA2);
        protocol.packageData(mac, command);
    }

    /*
     * set unit
     */
    public void setUnit(int unit) {

        Log.p(TAG, Log.Level.INFO, "setUnit", unit);

        // The buffer has five bytes but only the device byte, the command 0x23 and the unit are
        // set; the last two stay zero.
        byte[] command = new byte[5];
        command[0] = (byte) 0xA2;
        command[1] = (byte) 0x23;
        command[2] = (byte) unit;

        startTimeout(0x23, 4000L, 0x23);
        protocol.packageData(mac, command);
    }

    /**
     * Sends one of two built-in code tables, chosen by index 1 or 2; the status reply calls this
     * with 1 or 2 when the matching code version reported by the meter is below 3.
     */
    public void sendCode(int index) {
        Log.p(TAG, Log.Level.INFO, "sendCode", index);

        byte[] reference_voltage = null;
        if (index == 1) {
            reference_voltage = ByteBufferUtil.hexStringToByte("02323C46323C01006400FA00E102016800F000F001F4025814015E3200A0005A00A0032000320046005A006E0082009600AA00B400E60104011801400168017C0190019A04CA04B10497047D046304490430042303E203BB03A2036E033A0321030702FA10273D464E6F32496581AC1447689BFA03FF031306170842");
        } else if (index == 2) {
            reference_voltage = ByteBufferUtil.hexStringToByte("0E323C46323C01006400FA00E102016800F000F001F4025814015E3200A0005A00A0032000320046005A006E0082009600AA00B400E60104011801400168017C0190019A0584054F051C04EB04BC04900467045303E803C903AD037B035303430335032F10273D464E6F32496581AC1447689BFA03FF03130617029E");
        }

        // 122 code bytes followed by their CRC (high byte first)
        byte[] codeData = new byte[124];
        // 127 bytes are 3 header bytes (device, 0x25, index) followed by the 124-byte code block
        // with its CRC.
        byte[] sendCodeCommand = new byte[127];
        sendCodeCommand[0] = (byte) 0xA2;
        sendCodeCommand[1] = (byte) 0x25;
        sendCodeCommand[2] = (byte) index;

        // Only the first 122 bytes of the hex table are copied; the CRC is worked out over them,
        // not taken from the table.
        System.arraycopy(reference_voltage, 0, codeData, 0, 122);

        // The CRC helper takes unsigned ints, so negative Java bytes are first moved to 0..255
        // (for example -1 becomes 255).
        CrcCheck calculate = new CrcCheck(bytesToUnsignedInts(codeData, 122));
        int crc = calculate.getCRCValue();
        // Stores the 16-bit CRC high byte first: a CRC of 0x1A2B puts 0x1A at 122 and 0x2B at 123.
        codeData[122] = (byte) ((crc & 0xFF00) >> 8);
        codeData[123] = (byte) (crc & 0x00FF);

        System.arraycopy(codeData, 0, sendCodeCommand, 3, 124);

        startTimeout(0x25, 4000L, 0x25);
        protocol.packageData(mac, sendCodeCommand);
    }

    /*
     * start measure
     */
    public void startMeasure(int mode) {
        Log.p(TAG, Log.Level.INFO, "startMeasure", mode);

        byte[] command = new byte[3];
        command[0] = (byte) 0xA2;
        command[1] = (byte) 0x31;
        command[2] = (byte) mode;

        startTimeout(0x31, 4000L, 0x31);
        protocol.packageData(mac, command);
    }

    /*
     * Get status info
     *
     * offlineFlag 当offlineFlag为true时，表示只是为了拿离线数据而调用的，此时，只发送离线数据从设备取
     *              当offlineFlag为false时，为普通的调用
     */
    public void getStatusInfo(boolean offlineFlag) {
        // statusQuery stays set until the next call to this method, so it also decides how later
        // 0x26 replies are handled and described.
        Log.p(TAG, Log.Level.INFO, "getStatusInfo", offlineFlag);

        statusQuery = offlineFlag;

        byte[] command = new byte[5];
        command[0] = (byte) 0xA2;
        command[1] = (byte) 0x26;

        startTimeout(0x26, 4000L, 0x26);
        protocol.packageData(mac, command);
    }

    /*
     * Delete offline data
     */
    public void deleteOfflineData() {
        Log.p(TAG, Log.Level.INFO, "deleteOfflineData");

        byte[] command = new byte[3];
        command[0] = (byte) 0xA2;
        command[1] = (byte) 0x43;

        startTimeout(0x43, 4000L, 0x43);
        protocol.packageData(mac, command);
    }


    /*
     * Delete used strip
     */
    public void deleteUsedStrip() {
        Log.p(TAG, Log.Level.INFO, "deleteUsedStrip");

        byte[] command = new byte[3];
        command[0] = (byte) 0xA2;
        command[1] = (byte) 0x47;

        startTimeout(0x47, 4000L, 0x47);
        protocol.packageData(mac, command);
    }

    /*
     * Set device time
     *
     *  the date is sent as UTC time
     */
    public void setTime(Date currentDate, float timeZone) {

        byte[] command = new byte[9];

        // The time is formatted in UTC with Locale.US so that the digits parsed below are ASCII
        // and do not depend on the device's local zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        TimeZone zone = TimeZone.getTimeZone("UTC");
        dateFormat.setTimeZone(zone);
        String timeString = dateFormat.format(currentDate);
        Log.p(TAG, Log.Level.INFO, "setTime", timeString, timeZone);

        // The year goes on the wire as an offset from 2000, so it fits a single byte only for
        // years 2000 to 2127.
        Integer year_integer = Integer.parseInt(timeString.split(" ")[0].split("-")[0]) - 2000;
        Integer month_integer = Integer.parseInt(timeString.split(" ")[0].split("-")[1]);
        Integer day_integer = Integer.parseInt(timeString.split(" ")[0].split("-")[2]);

        Integer hour_integer = Integer.parseInt(timeString.split(" ")[1].split(":")[0]);
        Integer minute_integer = Integer.parseInt(timeString.split(" ")[1].split(":")[1]);
        Integer second_integer = Integer.parseInt(timeString.split(" ")[1].split(":")[2]);
        // The time zone is sent in quarter hours: 5.5 becomes 22, and the float-to-int cast drops
        // any fraction smaller than a quarter.
        int timeZone_Integer = (int) (timeZone * 4f);

        byte year_byte = year_integer.byteValue();
        byte month_byte = month_integer.byteValue();
        byte day_byte = day_integer.byteValue();
        byte hour_byte = hour_integer.byteValue();
        byte minute_byte = minute_integer.byteValue();
        byte second_byte = second_integer.byteValue();
        command[0] = (byte) 0xA2;
        command[1] = (byte) 0x49;
        command[2] = year_byte;
        command[3] = month_byte;
        command[4] = day_byte;
        command[5] = hour_byte;
        command[6] = minute_byte;
        command[7] = second_byte;
        // Sign and magnitude format, with the top bit as the sign: -3.5 becomes -14, so 14 | 0x80
        // = 0x8E; a positive 22 stays 0x16 with the top bit cleared.
        if (timeZone_Integer < 0) {
            byte timeZone_byte = (byte) Math.abs(timeZone_Integer);
            timeZone_byte = (byte) (timeZone_byte | 0x80);
            command[8] = timeZone_byte;
        } else {
            byte timeZone_byte = (byte) Math.abs(timeZone_Integer);
            timeZone_byte = (byte) (timeZone_byte & 0x7F);
            command[8] = timeZone_byte;
        }

        startTimeout(0x49, 4000L, 0x49);
        protocol.packageData(mac, command);
    }

    /**
     * Replies are handled by command value in haveNewData; this UUID-based path does nothing here.
     */
    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {

    }

    /**
     * Central dispatcher for every decoded reply: it clears the timeout for the reply's command
     * code, then handles the reply by its Command; codes with no Command entry go to the parent's
     * handleResponse.
     */
    @Override
    public void haveNewData(int command_value, int data_length, byte[] response) {
        Command command = Command.fromValue(command_value);
        if (command == Command.Unknown) {
            Log.p(TAG, Log.Level.DEBUG, "haveNewData", String.format("Command(0x%02X)", command_value), data_length, ByteBufferUtil.Bytes2HexString(response));
        } else {
            Log.p(TAG, Log.Level.DEBUG, "haveNewData", command, data_length, ByteBufferUtil.Bytes2HexString(response));
        }

        // Clearing happens before dispatch so that a reply which sends a follow-up command, with
        // its own timeout, does not leave the old one running.
        clearTimeout(command_value);

        JSONObject jsonObject = new JSONObject();
        switch (command) {
            case Verification_Feedback:
                // Builds the answer to the meter's challenge and sends it at once; the new timeout
                // waits for either the success (0xFD) or the failure (0xFE) reply.
                byte[] commandData = handleAuthReply(response, "BG5L", (byte) 0xA2);
                startTimeout(0xFC, 4000L, 0xFD, 0xFE);
                protocol.packageData(null, commandData);
                break;

            case Verification_Success:
                // Reports the link as fully usable only after the meter accepts the answer, not
                // when the BLE connection opens.
                commCallback.onConnectionStateChange(mac, deviceName, 1, 0, null);
                break;

            case Verification_Failed:
                comm.disconnect();
                reportError(1011, "FE", "certification");
                break;

            case SetUnit_Success:
                callback.onNotify(mac, deviceName, "action_set_unit", jsonObject.toString());
                break;

            case SendCode_Success:
                try {
                    int sendCodeResult = 0;
                    // Only bit 0 of the first reply byte is tested; since it can only be 0 or 1,
                    // the result is 1 or 0.
                    if ((response[0] & 0x01) == 0x01) {
                        sendCodeResult = 1;
                    } else if ((response[0] & 0x01) == 0x00) {
                        sendCodeResult = 0;
                    } else {
                        sendCodeResult = -1;
                    }
                    jsonObject.put("send_code_result", sendCodeResult);

                    callback.onNotify(mac, deviceName, "action_send_code", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case GetStatusInfo_Success:
                //get current battery level
                int battery_level = (int) (response[0] & 0x000000FF);
                // A battery of 0 or above 100 is reported as 255 to mark an unreadable level.
                if (battery_level <= 0 || battery_level > 100) {
                    battery_level = 0xFF;
                }

                // The time bytes are signed Java bytes passed straight to the format, so values
                // above 127 would print as negative.
                String device_time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", response[1] + 2000, response[2], response[3], response[4], response[5], response[6]);

                float timeZone = 0f;
                // The time-zone byte uses the same format as setTime sends: 0x16 gives 22 / 4 =
                // 5.5 and 0x8E gives -(0x0E) / 4 = -3.5.
                if ((response[7] & 0x80) == 0) {
                    timeZone = (response[7]) / 4f;
                } else {
                    timeZone = -(response[7] & 0x7F) / 4f;
                }
                // Both counts are big-endian 16-bit values: bytes 0x01, 0x2C give 256 + 44 = 300.
                int used_strip = ((response[8] & 0xFF) * 256) + (response[9] & 0xFF);
                offlineDataNum = ((response[10] & 0xFF) * 256) + (response[11] & 0xFF);

                int codeVersionBG = (response[12] & 0x000000FF);
                int codeVersionCTL = (response[13] & 0x000000FF);
                // Both checks run on their own, so a meter reporting versions below 3 for both
                // gets both code tables, one after the other.
                if (3 > codeVersionBG) {
                    sendCode(1);
                }
                if (3 > codeVersionCTL) {
                    sendCode(2);
                }
                // Only 0, 1 and 2 are passed through as units; any other byte is reported as -1.
                int unit = (response[14] & 0x000000FF);
                switch (unit) {
                    case 0:
                    case 1:
                    case 2:
                        break;

                    default:
                        unit = -1;
                        break;
                }

                Log.v(TAG, "GET STATUS INFO : battery = " + battery_level + " time = " + device_time + " timeZone = " + timeZone + " usedStrip = " + used_strip + " offlineDataNum = " + offlineDataNum + " codeVersionBlood = " + codeVersionBG + " codeVersionCTL = " + codeVersionCTL + " unit = " + unit);

                if (statusQuery) {
                    // 如果仅仅只用来取离线数据的，就发送取离线数据的命令
                    int packetNum = offlineDataNum / 19 + 1;
                    pendingPackets = packetNum;
                    packetIndex = 0;
                    offlineDataArray = null;
                    if (packetNum != 0) {
                        // Packet 0 is requested here and counted off, so pendingPackets now counts
                        // the packets still to request after this one and packetIndex points at
                        // packet 1.
                        requestOfflineData(0);
                        pendingPackets--;
                        packetIndex++;
                    }
                } else {
                    try {
                        jsonObject.put("info_battery_level", battery_level);
                        jsonObject.put("info_time", device_time);
                        jsonObject.put("info_timezone", timeZone);
                        jsonObject.put("info_used_strip", used_strip);
                        jsonObject.put("info_offline_data_num", offlineDataNum);
                        jsonObject.put("info_code_version_blood", codeVersionBG);
                        jsonObject.put("info_code_version_ctl", codeVersionCTL);
                        jsonObject.put("info_unit", unit);
                        callback.onNotify(mac, deviceName, "action_get_status_info", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case GetErrorCode:
                // Acknowledges the event by echoing its command code back to the meter before
                // reporting it.
                sendSimpleCommand((byte) command_value);

                Log.v(TAG, StringHelpers.newBuilderWith("GET ERROR CODE :").append(response[0]).toString());
                try {
                    int errorNum = response[0] & 0x000000FF;
                    jsonObject.put("error_num", errorNum);
                    // Turns the meter's error byte into text with getErrMessageFromErrNum; the
                    // number is sent as well so callers can act on it without parsing the text.
                    jsonObject.put("error_description", getErrMessageFromErrNum(errorNum));
                    callback.onNotify(mac, deviceName, "action_error", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case StartMeasure_Success:
                callback.onNotify(mac, deviceName, "action_start_measure", jsonObject.toString());
                break;

            case Strip_In:
                sendSimpleCommand((byte) command_value);
                callback.onNotify(mac, deviceName, "action_strip_in", jsonObject.toString());
                break;

            case Blood_In:
                callback.onNotify(mac, deviceName, "action_get_blood", jsonObject.toString());
                break;

            case Strip_Out:
                sendSimpleCommand((byte) command_value);
                callback.onNotify(mac, deviceName, "action_strip_out", jsonObject.toString());
                break;

            case Measure_Result:
                // Records a statistics point of type 1 for a live reading; offline records use
                // type 2 in the JSON builders below.
                StatisticalManager.getInstance().statisticalPoint(1, null, deviceName, mac);
                sendSimpleCommand((byte) command_value);
                // Big-endian 16-bit reading: bytes 0x00, 0x78 give 120.
                int measurementResult = (((response[0] & 0xFF)) << 8) | (0x000000FF & response[1]);
                Log.v(TAG, "GET VALUE :" + measurementResult);
                try {
                    jsonObject.put("result_value", measurementResult);
                    // The data ID combines mac, the current timestamp and the value, so a live
                    // result is stamped with the time it is received, not a time from the meter.
                    jsonObject.put("dataID", ByteBufferUtil.getBgDataId(mac, ByteBufferUtil.getTs(), measurementResult));
                    callback.onNotify(mac, deviceName, "action_result", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case Charging_Enter:
                sendSimpleCommand((byte) command_value);
                callback.onNotify(mac, deviceName, "action_enter_charged_state", jsonObject.toString());
                break;

            case Changing_Quit:
                sendSimpleCommand((byte) command_value);
                callback.onNotify(mac, deviceName, "action_leave_charged_state", jsonObject.toString());
                break;

            case DeleteOfflineData_Success:
                callback.onNotify(mac, deviceName, "action_delete_offline_data", jsonObject.toString());
                break;

            case KeepLink_Success:
                callback.onNotify(mac, deviceName, "action_keep_link", jsonObject.toString());
                break;

            case DeleteUsedStrip_Success:
                callback.onNotify(mac, deviceName, "action_delete_used_strip", jsonObject.toString());
                break;

            case SetTime_Success:
                callback.onNotify(mac, deviceName, "action_set_time", jsonObject.toString());
                break;

            // Each packet is: record count in this packet, packet number, then 7 bytes per record.
            case SyncOfflineData_Data:
                Log.v(TAG, StringHelpers.newBuilderWith("Packet of returnData[0] = ").append(response[0]).append(" returnData[1] = ").append(response[1]).toString());
                // An empty store ends the transfer at once with an empty array instead of parsing
                // the packet.
                if (offlineDataNum < 1) {
                    try {
                        jsonObject.put("offline_data", new JSONArray());
                        callback.onNotify(mac, deviceName, "action_get_offline_data", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Every packet before the last must hold exactly 19 records; a short one aborts
                // with error 402, leaving offlineDataArray and the counters as they are.
                if (pendingPackets > 0 && response[0] != 19) {
                    Log.w(TAG, "Packet of offline data is not full.");
                    try {
                        jsonObject.put("error_num", 402);
                        jsonObject.put("error_description", "Packet of offline data is not full.");
                        callback.onNotify(mac, deviceName, "action_error", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Because packetIndex was incremented after the request, the reply to packet n
                // must carry n = packetIndex - 1; a mismatch reports 403 and stops the transfer.
                if (packetIndex - 1 != response[1]) {
                    Log.w(TAG, "Packet index not match.");
                    try {
                        jsonObject.put("error_num", 403);
                        jsonObject.put("error_description", "Packet index not match.");
                        callback.onNotify(mac, deviceName, "action_error", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // Drops the count byte, so dataIn[0] is the packet number and the records start at
                // dataIn[1], which is what parseOfflineData expects.
                byte[] dataIn = new byte[response.length - 1];
                System.arraycopy(response, 1, dataIn, 0, response.length - 1);

                ArrayList<BGData> offlineBGList = parseOfflineData(response[0], dataIn);

                if (offlineDataArray == null) {
                    offlineDataArray = toJsonArray(offlineBGList);
                } else {
                    offlineDataArray = appendToJsonArray(offlineDataArray, offlineBGList);
                }

                // Requests the next packet only after this one has been stored, so packets arrive
                // one at a time and in order.
                if (pendingPackets > 0) {
                    requestOfflineData(packetIndex);
                    pendingPackets--;
                    packetIndex++;
                } else {
                    // After the last packet the total parsed must equal the count from the status
                    // reply; otherwise error 401 is reported instead of the data.
                    if (offlineDataNum == offlineDataArray.length()) {
                        try {
                            jsonObject.put("offline_data", offlineDataArray);
                            callback.onNotify(mac, deviceName, "action_get_offline_data", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            jsonObject.put("error_num", 401);
                            jsonObject.put("error_description", "Record total number not match transfer total number of offline data.");
                            callback.onNotify(mac, deviceName, "action_error", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Reset in both outcomes so that the next transfer starts a new array.
                    offlineDataArray = null;
                }
                break;

            default:
                handleResponse(command_value, data_length, response);
                break;
        }
    }

    /**
     * Names a command code for the parent's logs and timeout reports; 0x26 is named after what the
     * caller asked for, using the current statusQuery.
     */
    @Override
    public String getCommandDescription(int command) {
        switch (command) {
            case 0x31:
                return "startMeasure()";

            case 0x25:
                return "sendCode()";

            case 0x23:
                return "setUnit()";

            case 0x4B:
                return "getOfflineData()";

            case 0x47:
                return "deleteUsedStrip()";

            case 0x26:
                if (statusQuery) {
                    return "getOfflineData()";
                } else {
                    return "getStatusInfo()";
                }

            case 0x49:
                return "setTime()";

            case 0x43:
                return "deleteOfflineData()";

            default:
                return super.getCommandDescription(command);
        }
    }

    /**
     * Maps the meter's reply codes to names; codes not listed fall back to Unknown.
     */
    public enum Command {
        Unknown(0x00),
        Verification_Feedback(0xFB),
        Verification_Success(0xFD),
        Verification_Failed(0xFE),
        SetUnit_Success(0x23),
        SendCode_Success(0x25),
        GetStatusInfo_Success(0x26),
        GetErrorCode(0x2C),
        StartMeasure_Success(0x31),
        Strip_In(0x33),
        Blood_In(0x34),
        Strip_Out(0x35),
        Measure_Result(0x36),
        Charging_Enter(0x37),
        Changing_Quit(0x38),
        DeleteOfflineData_Success(0x43),
        KeepLink_Success(0x45),
        DeleteUsedStrip_Success(0x47),
        SetTime_Success(0x49),
        SyncOfflineData_Data(0x4B);

        /**
         * Linear search over the values; because Unknown itself holds 0x00, a reply code of 0x00
         * also comes back as Unknown.
         */
        public static Command fromValue(int value) {
            Command[] values = Command.values();
            for (Command command : values) {
                if (command.value == value)
                    return command;
            }

            return Unknown;
        }

        @Override
        public String toString() {
            // Adds the hex code to the name so that log lines show both, for example
            // GetStatusInfo_Success(0x26).
            return String.format("%s(0x%02X)", name(), this.value);
        }

        Command(int value) {
            this.value = value;
        }

        public int value;
    }

    /**
     * Sends the two-byte acknowledgement (device byte plus the echoed command) that the meter
     * expects for event replies; no timeout is armed, since no answer is awaited.
     */
    private void sendSimpleCommand(byte packageNumber) {
        try {
            byte[] command = new byte[2];
            command[0] = (byte) 0xA2;
            command[1] = packageNumber;
            protocol.packageData(mac, command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Request one packet of offline data.
     */
    private void requestOfflineData(int packageNumber) {
        Log.p(TAG, Log.Level.INFO, "getOfflineData", packageNumber);

        byte[] sendCommand = new byte[5];
        sendCommand[0] = (byte) 0xA2;
        sendCommand[1] = (byte) 0x4B;
        sendCommand[2] = (byte) packageNumber;

        startTimeout(0x4B, 4000L, 0x4B);
        protocol.packageData(mac, sendCommand);
    }

    /**
     * Turns signed Java bytes into 0..255: -1 becomes 255, 127 stays 127; size limits the
     * conversion to the leading bytes.
     */
    private static int[] bytesToUnsignedInts(byte[] b, int size) {
        int[] ints = new int[size];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = b[i];
            if (ints[i] < 0)
                ints[i] += 256;
        }
        return ints;
    }

    /**
     * Decodes packed 7-byte records starting at dataTmp[1]; the count is capped by the bytes
     * present, so 2 + 7 * 19 = 134 bytes allow all 19 records and a short buffer yields fewer.
     */
    private ArrayList<BGData> parseOfflineData(int offlineDataNum, byte[] dataTmp) {
        ArrayList<BGData> array = new ArrayList<BGData>();
        int arrayIndex = 0;
        int availableRecords = dataTmp.length > 0 ? (dataTmp.length - 1) / 7 : 0;
        int recordCount = Math.min(offlineDataNum, availableRecords);
        for (int index = 0; index < recordCount; index++) {
            arrayIndex = ((index * 7));

            // Bit 7 of the year byte is a flag read further down, so only the low 7 bits are the
            // year offset.
            String date = String.valueOf((dataTmp[arrayIndex + 1] & 0X7F) + 2000);//year
            date += "-";

            // Only the low nibble of the second byte is the month; its high nibble carries the
            // upper minute bits.
            if ((dataTmp[arrayIndex + 2] & 0X0F) < 10) {
                date += StringHelpers.appendIntAndGet((dataTmp[arrayIndex + 2] & 0X0F), StringHelpers.newBuilderWith("0"));//month
            } else {
                date += String.valueOf((dataTmp[arrayIndex + 2] & 0X0F));//month
            }
            date += "-";

            // The low 5 bits are the day; the top 3 bits of this byte are the high bits of the
            // time-zone byte.
            if ((dataTmp[arrayIndex + 3] & 0X1F) < 10) {
                date += StringHelpers.appendIntAndGet((dataTmp[arrayIndex + 3] & 0X1F), StringHelpers.newBuilderWith("0"));//day
            } else {
                date += String.valueOf((dataTmp[arrayIndex + 3] & 0X1F));//day
            }

            date += " ";

            if ((dataTmp[arrayIndex + 4] & 0XFF) < 10) {
                date += StringHelpers.appendIntAndGet((dataTmp[arrayIndex + 4] & 0XFF), StringHelpers.newBuilderWith("0"));//hour
            } else {
                date += String.valueOf((dataTmp[arrayIndex + 4] & 0XFF));//hour
            }

            date += ":";

            // Minute is split: the high nibble of the month byte, shifted right by 2, gives the
            // upper four bits in multiples of 4 and the top two bits of the seconds byte give the
            // lower two; month byte 0x53 and seconds byte 0x8A give 20 + 2 = 22.
            int min = ((dataTmp[arrayIndex + 2] & 0XF0) >> 2) + (((dataTmp[arrayIndex + 5] & 0XFF) & 0XC0) >> 6);

            if (min < 10) {
                date += StringHelpers.appendIntAndGet(min, StringHelpers.newBuilderWith("0"));//min
            } else {
                date += String.valueOf(min);//min
            }

            date += ":";

            if ((dataTmp[arrayIndex + 5] & 0X3F) < 10) {
                date += StringHelpers.appendIntAndGet((dataTmp[arrayIndex + 5] & 0X3F), StringHelpers.newBuilderWith("0"));//sec
            } else {
                date += String.valueOf((dataTmp[arrayIndex + 5] & 0X3F));//sec
            }

            float timeZone = 0f;
            // Rebuilds the time-zone byte from the top 3 bits of the day byte and the top 5 bits
            // of byte 6 moved down by 3: 0x00 and 0xB0 give 0x16, that is +5.5 hours.
            byte zoneDate = (byte) (((byte) (dataTmp[arrayIndex + 3] & 0XE0)) | ((dataTmp[arrayIndex + 6] & 0XF8) >> 3));
            if ((zoneDate & 0x80) == 0) {
                timeZone = (zoneDate & 0X7F) / 4.0f;
            } else {
                timeZone = -(zoneDate & 0X7F) / 4.0f;
            }

            // The value is 10 bits, the low 2 bits of byte 6 as the high part: 0x01, 0x2C give
            // 300.
            int dataValue = (((dataTmp[arrayIndex + 6] & 0X03) * 256) + (dataTmp[arrayIndex + 7] & 0XFF));

            BGData bgData = new BGData();

            boolean timeProofing = true;
            // Bit 7 of the year byte: 0 marks the record as time-proofed, 1 as not.
            byte version = (byte) ((dataTmp[arrayIndex + 1] & 0x80) >> 7);
            if (version == 0) {
                timeProofing = true;
            } else {
                timeProofing = false;
            }
            bgData.setBGData_TimeProofing(timeProofing);
            bgData.setBGData_TimeZone(timeZone);

            bgData.setBGData_Date(date);
            // The data ID is built from the meter's own timestamp for the record, so the same
            // offline record always gets the same ID.
            String dataId = ByteBufferUtil.getBgDataId(mac, ByteBufferUtil.String2TS(date), dataValue);
            bgData.setDataID(dataId);

            bgData.setBGData_Value(dataValue);

            array.add(bgData);
        }
        return array;
    }

    /**
     * Turns parsed records into JSON objects with the keys that action_get_offline_data carries,
     * and adds a type 2 statistics point for each record.
     */
    private JSONArray toJsonArray(ArrayList<BGData> array) {
        try {
            JSONArray jsonArray = new JSONArray();

            for (int i = 0, len = array.size(); i < len; i++) {
                StatisticalManager.getInstance().statisticalPoint(2, array.get(i).getBGData_Date(), deviceName, mac);
                JSONObject object = new JSONObject();
                object.put("data_time_proof", array.get(i).getBGData_TimeProofing());
                object.put("data_value", array.get(i).getBGData_Value());
                object.put("data_measure_time", array.get(i).getBGData_Date());
                object.put("data_measure_timezone", array.get(i).getBGData_TimeZone());
                object.put("dataID", array.get(i).getDataID());
                jsonArray.put(object);
            }

            return jsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same conversion as toJsonArray but puts into the given array in place; a JSONException
     * yields null, which the offline handler then stores as offlineDataArray.
     */
    private JSONArray appendToJsonArray(JSONArray jsonArray, ArrayList<BGData> array) {
        try {
            for (int i = 0, len = array.size(); i < len; i++) {
                StatisticalManager.getInstance().statisticalPoint(2, array.get(i).getBGData_Date(), deviceName, mac);
                JSONObject object = new JSONObject();
                object.put("data_time_proof", array.get(i).getBGData_TimeProofing());
                object.put("data_value", array.get(i).getBGData_Value());
                object.put("data_measure_time", array.get(i).getBGData_Date());
                object.put("data_measure_timezone", array.get(i).getBGData_TimeZone());
                object.put("dataID", array.get(i).getDataID());
                jsonArray.put(object);
            }

            return jsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the error to the remote log service; errors there are caught so that a failed report
     * cannot break the disconnect path in the verification handling.
     */
    private void reportError(int errorCode, String model, String reason) {
        try {
            SematextReporter.getInstance().postMessage2(mac, deviceName, errorCode + "", model, reason);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text for error bytes 0 to 10, with 5 and 6 sharing the temperature text; any other number
     * keeps the default text.
     */
    public String getErrMessageFromErrNum(int errNum) {
        String errMessage = "unKnow error message";
        switch (errNum) {
            case 0:
                errMessage = "Battery is low.";
                break;

            case 1:
                errMessage = "Pull out strip during measurement.";
                break;

            case 2:
                errMessage = "Invalid reference voltage.";
                break;

            case 3:
                errMessage = "Strip is used, discard the test strip and repeat the test with a new strip.";
                break;

            case 4:
                errMessage = "EEPROM data error occurred.";
                break;

            case 5:
            case 6:
                errMessage = "The environmental temperature is beyond normal range, place the meter at room temperature for at least 30 minutes, then repeat the test.";
                break;

            case 7:
                errMessage = "Bluetooth module failure.";
                break;

            case 8:
                errMessage = "Measurement result is low.";
                break;

            case 9:
                errMessage = "Measurement result is high.";
                break;

            case 10:
                errMessage = "EProduction leak checked.";
                break;
        }

        return errMessage;
    }

    /**
     * Plain holder for one offline record; as a non-static inner class each instance is tied to
     * the Bg5sInsSet that created it.
     */
    public class BGData {
        public String date;
        public int value;
        public float timeZone;
        public boolean timeProofing;
        public String dataId;

        public BGData() {
        }

        /**
         * Leaves timeZone at 0 and dataId null; parseOfflineData uses the no-argument constructor
         * and the setters instead.
         */
        public BGData(String tDate, int tValue, boolean tTimeProofing) {
            date = tDate;
            value = tValue;
            timeProofing = tTimeProofing;
        }

        public String getBGData_Date() {
            return date;
        }

        public boolean getBGData_TimeProofing() {
            return timeProofing;
        }

        public float getBGData_TimeZone() {
            return timeZone;
        }

        public int getBGData_Value() {
            return value;
        }

        public String getDataID() {
            return dataId;
        }

        public void setBGData_Date(String time) {
            date = time;
        }

        public void setBGData_TimeProofing(boolean timeProof) {
            timeProofing = timeProof;
        }

        public void setBGData_TimeZone(float zone) {
            timeZone = zone;
        }

        public void setBGData_Value(int bgValue) {
            value = bgValue;
        }

        public void setDataID(String id) {
            dataId = id;
        }
    }
}
