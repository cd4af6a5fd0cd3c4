/*
 * Runs a device firmware upgrade and a challenge-response check over a BaseCommProtocol link, for
 * the one MAC address given to initialize. Each send arms one Timer task through startTimeout,
 * which lists the reply codes allowed to cancel it; handleResponse first calls clearTimeout with
 * the incoming code and then dispatches on Command. The upgrade runs query info (0xD0), start
 * (0xD1), ready (0xD2, carrying infoBytes), repeated block requests (0xD3) answered by
 * sendFirmwareBlock, then finish (0xD5) or stop (0xD6). setFirmWare and setInfo must be called
 * before the device asks for readiness or blocks.
 */
package com.ellelor.communication.ins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ellelor.communication.base.ble.AndroidBle;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.cloud.logging.SematextReporter;
import com.ellelor.communication.control.UpDeviceControl;
import com.ellelor.communication.control.UpgradeControl;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-connection state: one pending timeout, the last R1, and the upgrade payload;
 * initialize must run before any send, since protocol, macAddress and insCallback are only set
 * there.
 */
public class IdentifyIns2 {
    /**
     * One Timer thread runs every timeout task, so expiries are handled one at a time and off the
     * caller's thread.
     */
    private final Timer timer = new Timer();
    private InsCallback insCallback;
    private DeviceInfoCallback deviceInfoCallback;
    private BaseCommProtocol protocol;
    private String macAddress;
    private String deviceType;
    /**
     * Command codes in decimal; 208-214 equal the Command codes 0xD0-0xD6 (for example 211 is
     * 0xD3), and the timeout handler treats this range as upgrade commands.
     */
    private final int GET_UP_INFO = 208;
    private final int START_UP = 209;
    private final int STOP_UP = 214;
    private final int READY_UP = 210;
    private final int BLOCK_UP = 211;
    private final int FINISH_UP = 213;
    FirmWare firmWare;
    /**
     * Firmware split into blocks indexed by the device's block requests; its size is the divisor
     * for progress.
     */
    List<byte[]> firmwareBlocks;
    /**
     * Payload appended after the 0xD2 ready command; must be set by setInfo before the device
     * sends Upgrade_Ready.
     */
    List<Byte> infoBytes;
    /**
     * Upgrade mode string per MAC, as read by parseDeviceInfo ("100" when the reply carries no
     * mode); sendFirmwareBlock uses it to pick the late-stage timeout.
     */
    private Map<String, String> deviceModes = new HashMap<>();


    private byte[] blockNumBytes;
    /**
     * Raw map of MAC to Boolean; getCurrentState casts the value, so only Boolean values may be
     * stored.
     */
    private Map currentStates = new ConcurrentHashMap();
    private BaseComm comm;
    /**
     * 验证用的r1
     */
    private byte[] r1 = new byte[16];
    /**
     * 验证用的加密数据
     */
    private byte[] cipherText = new byte[20];
    /**
     * R1 as decrypted from the device's reply; the check passes only if it equals r1 byte for
     * byte.
     */
    private byte[] r1Back = new byte[16];
    /**
     * 设备发来的 R2
     */
    private byte[] challenge = new byte[16];

    private byte[] response = new byte[16];

    /**
     * Device-sent key bytes (reply bytes 36-51), which getKa encrypts with the preset key for the
     * device type to get the session key.
     */
    private byte[] key = new byte[16];


    /**
     * XXTEA加密的预存密钥
     */
    private byte[] keyHS2S = new byte[16];
    private byte[] keyBG1S = new byte[16];
    private byte[] keyPT3SBT = new byte[16];
    private byte[] keyPO1 = new byte[16];
    /**
     * Tracks registration so unregisterReceiver2 unregisters at most once; Android throws when
     * unregistering a receiver that is not registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Reply codes that may cancel the pending timeout; replaced on every startTimeout, and null
     * until the first one, in which case clearTimeout does nothing.
     */
    private int[] acceptedCommands;
    /**
     * The only live timeout; a fired task checks it still equals itself, so a task that was
     * replaced does nothing.
     */
    private TimerTask timeoutTask;
    private Context context;
    /**
     * Command whose timeout is pending; the timeout task reads it when it fires to choose auth,
     * upgrade or generic handling.
     */
    private int currentCommandId;

    /**
     * On the disconnect broadcast, cancels the pending timeout if its accepted list contains 214
     * (every list armed inside this class does), then unregisters itself.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ihealth_disconnect".equals(intent.getAction())) {
                clearTimeout(214);
                unregisterReceiver2(context);
            }
        }
    };

    /**
     * First byte of every frame this class builds, except the auth reply, whose first byte comes
     * from the caller.
     */
    private byte header = (byte) 0xF0;

    private static void logDebug(String message, Object... args) {
        Log.p("IdentifyIns2", Log.Level.INFO, message, args);
    }

    /**
     * Readable name for timeout messages; codes not listed fall back to hex, so 211 gives "0xD3"
     * and an unmatched code maps to Unknown and also prints as hex.
     */
    public String getCommandDescription(int cmdCode) {
        switch (Command.fromCode(cmdCode)) {
            case GetUpgradeInfo:
                return "queryUpgradeInfoFromDeviceAndCloud()";
            case FirmwareTransmission_Start:
                return "startUpdate()";
            case Upgrade_Ready:
                return "readyUpdate()";
            case Upgrade_Stop:
                return "stopUpgrade()";
            default:
                return String.format("0x%02X", cmdCode);
        }
    }

    /**
     * Set by stopUpdate and cleared by startUpdate; while set, block requests are ignored and a
     * device stop is not echoed back.
     */
    private boolean stopped = false;

    public boolean getCurrentState(String mac) {
        logDebug("getCurrentState", mac);
        // A MAC with no entry reads as false rather than failing on the unboxing cast.
        if (currentStates.isEmpty() || currentStates.get(mac) == null) {
            return false;
        }
        return (boolean) currentStates.get(mac);
    }

    /**
     * Encrypts the device-sent key with the preset XXTEA key chosen by device type; any type other
     * than the four listed returns null.
     */
    public byte[] getKa(byte[] k, String deviceType) {
        if ("HS2S".equals(deviceType)) {
            return XXTEA2.encrypt(k, keyHS2S);
        } else if ("BG1S".equals(deviceType)) {
            return XXTEA2.encrypt(k, keyBG1S);
        } else if ("PT3SBT".equals(deviceType)) {
            return XXTEA2.encrypt(k, keyPT3SBT);
        } else if ("PO1".equals(deviceType)) {
            return XXTEA2.encrypt(k, keyPO1);
        }
        return null;
    }

    /**
     * 查询设备升级信息
     */
    public void queryInformation(DeviceInfoCallback callback) {
        logDebug("queryInformation");
        // The callback is kept until replaced, and parseDeviceInfo hands it the parsed result.
        deviceInfoCallback = callback;
        // Packaging the query command
        byte[] targetBytes = new byte[2];
        targetBytes[0] = header;
        targetBytes[1] = (byte) 0xD0;

        // Only a 0xD0 or 0xD6 reply cancels this 4 s timeout.
        startTimeout(GET_UP_INFO, 4000L, GET_UP_INFO, STOP_UP);
        protocol.packageData(macAddress, targetBytes);
        insCallback.onAction("action.up.device.up.info");
    }

    public void setCurrentState(String mac, boolean state) {
        logDebug("setCurrentState", mac, state);
        currentStates.put(mac, state);
    }

    public void setFirmWare(FirmWare firmData, List<byte[]> firmBytes) {
        logDebug("setFirmWare", firmData.toString(), firmBytes.toString());
        firmWare = firmData;
        firmwareBlocks = firmBytes;
    }

    public void setInfo(List<Byte> infoData) {
        logDebug("setInfo", infoData);
        infoBytes = infoData;
    }

    /**
     * Clears the stopped flag first so block requests in the new run are served; the 8 s timeout
     * accepts start, ready or stop.
     */
    public void startUpdate() {
        logDebug("startUpdate");
        stopped = false;
        byte[] sb = new byte[2];
        sb[0] = header;
        sb[1] = (byte) START_UP;
        startTimeout(START_UP, 8000L, START_UP, READY_UP, STOP_UP);
        protocol.packageData(macAddress, sb);
    }

    public void stopUpdate() {
        logDebug("stopUpdate");
        stopped = true;
        byte[] strb = new byte[2];
        strb[0] = header;
        strb[1] = (byte) STOP_UP;
        // Arming the stop timeout replaces any block timeout, and its accepted list holds only
        // STOP_UP, so the clearTimeout(BLOCK_UP) that follows finds no match and leaves this stop
        // timeout running.
        startTimeout(STOP_UP, 4000L, STOP_UP);
        protocol.packageData(macAddress, strb);
        clearTimeout(BLOCK_UP);
    }

    /**
     * Answers the device's ready message with header, 0xD2 and infoBytes in order; for three info
     * bytes the frame is five bytes long.
     */
    private void sendReadyUpdate() {
        logDebug("readyUpdate");
        byte[] strb = new byte[infoBytes.size() + 2];
        strb[0] = header;
        strb[1] = (byte) READY_UP;
        for (int i = 0; i < infoBytes.size(); i++) {
            strb[i + 2] = infoBytes.get(i).byteValue();
        }
        // The next expected reply is the device's first block request (0xD3) or a stop.
        startTimeout(READY_UP, 8000L, BLOCK_UP, STOP_UP);
        protocol.packageData(macAddress, strb);
    }

    /**
     * Marks the upgrade control for this MAC and type as no longer active, if one is registered.
     */
    private void releaseUpgradeControl() {
        UpDeviceControl upDeviceControl = UpgradeControl.getInstance().getUpDeviceControl(macAddress, deviceType);
        if (upDeviceControl != null) {
            upDeviceControl.setCurrentState(false);
        }
    }

    /**
     * Builds [commandId, 0xFA, R1...], 18 bytes for a 16-byte R1; R1 is kept in the r1 field so
     * handleAuthReply can compare against it.
     */
    public byte[] buildChallengePacket(byte commandId) {
        byte[] r1 = this.generateR1();
        byte[] source = new byte[r1.length + 2];
        source[0] = commandId;
        source[1] = -6;

        for (int i = 2; i < source.length; ++i) {
            source[i] = r1[i - 2];
        }

        return source;
    }

    /**
     * Fills r1 with fresh random bytes and negates negative ones, e.g. -5 becomes 5; the same
     * array is returned, not a copy.
     */
    private byte[] generateR1() {
        SecureRandom random = new SecureRandom();
        random.nextBytes(this.r1);

        int i;
        for (i = 0; i < this.r1.length; ++i) {
            if (this.r1[i] < 0) { // 负数取反
                this.r1[i] = (byte) (0 - this.r1[i]);
            }
        }
        Log.v("IdentifyIns2", "发送给下位机的  R1: " + ByteBufferUtil.Bytes2HexString(this.r1));
        return this.r1;
    }

    /**
     * Sends a two-byte frame without arming a timeout, used to acknowledge finish and stop.
     */
    private void sendCommand(byte kai) {
        byte[] str = new byte[2];
        str[0] = header;
        str[1] = kai;
        protocol.packageData(macAddress, str);
    }

    /**
     * Expects a 52-byte reply: bytes 0-15 are the device challenge R2, 16-35 the 20-byte
     * ciphertext, 36-51 the key bytes; other lengths leave the previous contents of these fields
     * in place. The local key holds the derived session key, separate from the key field.
     */
    public byte[] handleAuthReply(byte[] bytes, String deviceType, byte header) {
        byte[] key;

        if (bytes.length == 52) {
            for (int i = 0; i < 52; ++i) {
                if (i < 16) {
                    challenge[i] = bytes[i];
                } else if (i < 36) {
                    cipherText[i - 16] = bytes[i];
                } else if (i < 52) {
                    this.key[i - 36] = bytes[i];
                }
            }
        }

        key = this.getKa(this.key, deviceType);
        this.r1Back = XXTEA2.decrypt(this.cipherText, key);
        Log.v("IdentifyIns2", "      R1:" + ByteBufferUtil.Bytes2HexString(this.r1));
        Log.v("IdentifyIns2", "      R1_back:" + ByteBufferUtil.Bytes2HexString(this.r1Back));
        // If the decrypted value matches the last R1, returns [header, 0xFC, XXTEA(R2)]; otherwise
        // returns null and sends nothing.
        if (Arrays.equals(this.r1Back, this.r1)) {
            this.response = XXTEA2.encrypt(this.challenge, key);
            Log.v("IdentifyIns2", "      R2_stroke:" + ByteBufferUtil.Bytes2HexString(this.response));
            return this.getResponseAuth(this.response, header);
        } else {
            return null;
        }
    }

    private byte[] getResponseAuth(byte[] retAuth, byte header) {
        byte[] source = new byte[retAuth.length + 2];
        source[0] = header;
        source[1] = -4;
        for (int i2 = 2; i2 < source.length; ++i2) {
            source[i2] = retAuth[i2 - 2];
        }
        return source;
    }

    /**
     * Replaces any pending timeout and records which reply codes may cancel it; all state changes
     * happen under the object lock so clearTimeout cannot run in between.
     */
    public synchronized void startTimeout(final int cmdCode, long delay, int... acceptedCmds) {
        acceptedCommands = acceptedCmds;
        currentCommandId = cmdCode;

        if (timeoutTask != null) {
            timeoutTask.cancel();
        }

        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (insCallback != null) {
                    synchronized (IdentifyIns2.this) {
                        // A task cancelled after it had already started still reaches here; the
                        // identity check makes it quit when a newer timeout has replaced it.
                        if (timeoutTask != this) {
                            return;
                        }
                        timeoutTask = null;
                    }
                    boolean handleFlag = false;
                    // Codes of 240 and above are auth commands: the link is dropped and a
                    // certification failure is reported.
                    if (currentCommandId >= 240) {
                        // 认证指令超时，断开连接
                        if (comm != null) {
                            comm.disconnect(macAddress);
                        }

                        try {
                            SematextReporter.getInstance().postMessage2(macAddress, deviceType, "1011",
                                    "failed commandId = " + currentCommandId, "certification");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        handleFlag = true;
                    }

                    // Upgrade codes 208-214 reset the MAC's state and raise error 301 to the app
                    // in addition to the report.
                    if (currentCommandId >= 208 && currentCommandId <= 214) {
                        setCurrentState(macAddress, false);
                        JSONObject errorObj = new JSONObject();
                        try {
                            errorObj.put("device.up.error", 301);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        insCallback.onNotify(macAddress, deviceType, "action.device.error", errorObj.toString());

                        try {
                            SematextReporter.getInstance().postMessage2(macAddress, deviceType, "1012", String.format("%1$s's %2$s method is timeout.", deviceType, getCommandDescription(currentCommandId)), "upgrade");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        handleFlag = true;
                    }

                    // Any other code gets a generic communication-timeout notice.
                    if (!handleFlag) {
                        if (insCallback != null) {
                            JSONObject tempObj = new JSONObject();

                            try {
                                tempObj.put("communication_timeout_description", String.format("%1$s's %2$s method is timeout.", deviceType, getCommandDescription(currentCommandId)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            insCallback.onNotify(macAddress, deviceType, "action_communication_timeout", tempObj.toString());
                        }

                        try {
                            SematextReporter.getInstance().postMessage2(macAddress, deviceType, "1012", String.format("%1$s's %2$s method is timeout.", deviceType, getCommandDescription(currentCommandId)), "product");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };
        timer.schedule(timeoutTask, delay);
    }

    /**
     * Code 500 (Communicate_Timeout) cancels unconditionally; any other code cancels only if it is
     * in the accepted list, compared on its low byte.
     */
    public synchronized void clearTimeout(int cmdId) {
        if (acceptedCommands == null) {
            return;
        }

        if (cmdId == 500) {
            if (timeoutTask != null) {
                timeoutTask.cancel();
            }
            timeoutTask = null;
            return;
        }

        for (int i = 0; i < acceptedCommands.length; i++) {
            if ((acceptedCommands[i] & 0xFF) == cmdId) {
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                }
                timeoutTask = null;
                return;
            }
        }
    }

    /**
     * Stores the link objects and registers the disconnect receiver on the application context, so
     * its lifetime is not tied to an activity.
     */
    public void initialize(InsCallback insCallback, String macAddress, String deviceType, BaseComm comm, BaseCommProtocol protocol, Context context) {
        this.insCallback = insCallback;
        this.macAddress = macAddress;
        this.deviceType = deviceType;
        this.comm = comm;
        this.protocol = protocol;
        this.context = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction("ihealth_disconnect");
        context.getApplicationContext().registerReceiver(disconnectReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Safe to call more than once; only the first call after registration unregisters.
     */
    public synchronized void unregisterReceiver2(Context context) {
        if (disconnectReceiver == null) return;
        if (receiverRegistered) {
            receiverRegistered = false;
            context.getApplicationContext().unregisterReceiver(disconnectReceiver);
        }
    }

    /**
     * Frame layout is [0xF0, 0xD3, index low, index high, CRC byte 0, CRC byte 1, block data];
     * block 300 gives index bytes 0x2C, 0x01.
     */
    private void sendFirmwareBlock(int blockIndex, String macAddress, int progress) {
        logDebug("queryData", blockIndex, macAddress, progress);

        try {
            byte[] currentBlock = firmwareBlocks.get(blockIndex);
            byte[] crcBytes = (byte[]) firmWare.getCrcList().get(blockIndex);

            byte[] dataPacket = new byte[2 + 2 + 2 + currentBlock.length];
            dataPacket[0] = header;
            dataPacket[1] = (byte) 0xD3;

            dataPacket[2] = (byte) (blockIndex & 0xFF);
            dataPacket[3] = (byte) ((blockIndex >> 8) & 0xFF);

            dataPacket[4] = crcBytes[0];
            dataPacket[5] = crcBytes[1];

            System.arraycopy(currentBlock, 0, dataPacket, 6, currentBlock.length);
            String str = deviceModes.get(macAddress);
            // Past 90% progress the timeout depends on mode: 16 s for "100", 8 s for "101";
            // otherwise 10 s. The accepted codes are the same in every case.
            if (str != null && str.equals("100") && progress > 90) {
                // 升级时间长
                startTimeout(BLOCK_UP, 16000L, BLOCK_UP, FINISH_UP, STOP_UP);
            } else if (str != null && str.equals("101") && progress > 90) {
                // 升级时间短
                startTimeout(BLOCK_UP, 8000L, BLOCK_UP, FINISH_UP, STOP_UP);
            } else {
                // 通用10秒
                startTimeout(BLOCK_UP, 10000L, BLOCK_UP, FINISH_UP, STOP_UP);
            }
            protocol.packageData(macAddress, dataPacket);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JSONObject errorObj = new JSONObject();
                errorObj.put("device.up.error", 406);
                insCallback.onNotify(macAddress, deviceType, "action.device.error", errorObj.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void handleResponse(int rawCmdId, int second, byte[] data) {

        Command cmd = Command.fromCode(rawCmdId);
        Log.p("IdentifyIns2", Log.Level.DEBUG, "haveNewData", cmd, second, ByteBufferUtil.Bytes2HexString(data));


        // Cancels the pending timeout before dispatch, so a reply on the accepted list always
        // clears it even if the case below arms a new one.
        clearTimeout(rawCmdId);

        JSONObject tempObj = new JSONObject();
        switch (cmd) {
            case GetUpgradeInfo:
                if (hasLength(data, 29))
                    parseDeviceInfo(data, tempObj);
                break;
            case FirmwareTransmission_Start:
                if (!hasLength(data, 1)) {
                    break;
                }
                int ok = (0xFF & data[0]);
                // BG5S always waits 10 s for ready; other types wait 8 s only on status 0 and stop
                // the upgrade on any other status. The status goes to the app either way.
                if (deviceType.equals("BG5S")) {
                    startTimeout(READY_UP, 10000L, READY_UP, STOP_UP);
                } else {
                    if (ok == 0) {
                        startTimeout(READY_UP, 8000L, READY_UP, STOP_UP);
                    } else {
                        stopUpdate();
                    }
                }

                try {
                    tempObj.put("status", ok);
                    insCallback.onNotify(macAddress, deviceType, "action.device.start.up", tempObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case Upgrade_Ready:
                sendReadyUpdate();
                break;
            case FirmwareTransmission_InProgress:
                // Returns before length checks or progress updates once stopUpdate has set the
                // flag.
                if (this.stopped) return;
                if (!hasLength(data, 2)) {
                    break;
                }

                // Block index is little-endian: bytes 0x2C, 0x01 give 300. With 50 blocks, index
                // 45 gives 90% and the default 10 s timeout, while 46 gives 92% and the mode-based
                // one.
                int blockIndex = (0xFF & data[0]) + (0xFF & data[1]) * 256;
                int progress = blockIndex * 100 / firmwareBlocks.size();
                if (progress > 100) {
                    progress = 100;
                }
                sendFirmwareBlock(blockIndex, macAddress, progress);
                try {
                    tempObj.put("progress", progress);
                    insCallback.onNotify(macAddress, deviceType, "com.device.up.progress", tempObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case FirmwareTransmission_Finish:
                if (!hasLength(data, 1)) {
                    break;
                }
                // Acknowledges finish before reading the result.
                sendCommand((byte) FINISH_UP);
                int flag = (0xFF & data[0]);

                Log.i("IdentifyIns2", "固件升级结束，升级结果结果： " + flag);
                try {
                    JSONObject finishObj = new JSONObject();
                    finishObj.put("device.finish.up.flag", flag);
                    if (!(deviceType.equals("BG5S")
                            || deviceType.equals("ECGUSB")
                            || deviceType.equals("HS2S")
                            || deviceType.equals("BG1S")
                            || deviceType.equals("PT3SBT") || deviceType.equals("BP5S"))) {
                        // For types outside the list, flag 0 adds a 3-byte little-endian rate,
                        // e.g. bytes 0x10, 0x27, 0x00 give 10000; a reply shorter than 4 bytes
                        // throws and the catch sends the flag alone.
                        if (flag == 0) {
                            int low = (0xFF & data[1]);
                            int high = (0xFF & data[2]) * 256;
                            int m = (0xFF & data[3]) * 256 * 256 + high + low;
                            finishObj.put("device.burning.rate", m);
                        }
                    }

                    if (deviceType.equals("BG5S") || deviceType.equals("BP5S")) {
                        if (flag == 1) {
                            finishObj.put("pause.reason", (0xFF & data[1]));
                            finishObj.put("pause.time", (0xFF & data[2]));
                        }
                    }
                    insCallback.onNotify(macAddress, deviceType, "action.up.device.finish.up", finishObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        JSONObject finishElseObj = new JSONObject();
                        finishElseObj.put("device.finish.up.flag", flag);

                        insCallback.onNotify(macAddress, deviceType, "action.up.device.finish.up", finishElseObj.toString());

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                releaseUpgradeControl();
                // The link is cast to AndroidBle, so for any type other than HS4S and ECGUSB comm
                // must be an AndroidBle.
                if (!deviceType.equals("HS4S") && !deviceType.equals("ECGUSB")) {
                    ((AndroidBle) comm).refresh(macAddress);
                }

                break;
            case Upgrade_Stop:
                // A stop the device starts on its own is echoed back; after stopUpdate the echo is
                // skipped.
                if (!stopped) {
                    sendCommand((byte) STOP_UP);
                }

                if (insCallback != null) {
                    insCallback.onNotify(macAddress, deviceType, "action.up.device.stop.up", null);
                }
                this.releaseUpgradeControl();

                break;
            // Here second carries the command that timed out, and it is named in the notice.
            case Communicate_Timeout:
                if (insCallback != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("communication_timeout_description", String.format("%1$s's %2$s method is timeout.", deviceType, getCommandDescription(second)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    insCallback.onNotify(macAddress, deviceType, "action_communication_timeout", obj.toString());
                }
                break;
            default:
                Log.p("IdentifyIns2", Log.Level.DEBUG, "unhandled command", cmd, second);
                break;
        }
    }

    private static boolean hasLength(byte[] data, int minLength) {
        return data != null && data.length >= minLength;
    }

    /**
     * Reply layout: bytes 0-1 block index (little-endian), 2 method, 3-18 name, 19-21 hardware
     * version, 22-24 firmware version, 25-27 size, 28 status, 29-31 mode, 32 flag; the caller
     * checks for at least 29 bytes.
     */
    private void parseDeviceInfo(byte[] data, JSONObject tempObj) {

        blockNumBytes = new byte[2];
        blockNumBytes[0] = data[0];
        blockNumBytes[1] = data[1];
        int upTo = (0xFF & blockNumBytes[0]) + (0xFF & blockNumBytes[1]) * 256; // 第几行

        String methodBTStr = ByteBufferUtil.Bytes2HexString(new byte[]{data[2]});
        int method = methodBTStr.length();
        byte[] nameBytes = new byte[16];
        System.arraycopy(data, 3, nameBytes, 0, 16); // 名字长度 最长为16字节  【3-18】


        String deviceName = "";
        int i = 0;
        // The name ends at the first zero byte or after 16 bytes, so a 16-byte name has no
        // terminator.
        for (; i < 16; i++) {
            if (nameBytes[i] == 0) {
                break;
            }
        }
        byte[] nameBagBytes = ByteBufferUtil.bufferCut(nameBytes, 0, i);
        try {
            deviceName = new String(nameBagBytes, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // 硬件版本 19 20 21
        byte[] hVersionBytes = new byte[3];
        System.arraycopy(data, 19, hVersionBytes, 0, 3);

        // 固件版本 22 23 24
        byte[] vVersionBytes = new byte[3];
        System.arraycopy(data, 22, vVersionBytes, 0, 3);


        // Each three-byte version is decoded with the platform charset and dotted, e.g. "123"
        // becomes "1.2.3".
        String hardwareVersion = new String(hVersionBytes);
        String fireware = new String(vVersionBytes);


        hardwareVersion = hardwareVersion.substring(0, 1)
                + "." + hardwareVersion.substring(1, 2)
                + "." + hardwareVersion.substring(2, 3);

        fireware = fireware.substring(0, 1)
                + "." + fireware.substring(1, 2)
                + "." + fireware.substring(2, 3);

        int status = 0xFF & data[28];
        String mode = "100";

        // Replies of 29-31 bytes have no mode bytes and keep the default "100".
        if (data.length >= 32) {
            byte[] modeBytes = new byte[3];
            System.arraycopy(data, 29, modeBytes, 0, 3); // 升级方式
            mode = new String(modeBytes);
        }

        deviceModes.put(macAddress, mode);
        // Two fixed raw patterns in the hardware bytes replace the dotted text with set versions.
        if (data[19] == 0 && data[19 + 1] == 49 && data[19 + 2] == 48) {
            hardwareVersion = "5.0.1";
        }
        if (data[19] == 0 && data[19 + 1] == 53 && data[19 + 2] == 48) {
            hardwareVersion = "5.0.3";
        }

        int blockNum;
        // For modes "100" and "101" the flag is 1 only when the reported index lies strictly
        // between 0 and the total block count; a size of 1000 gives 8 blocks of 128, so index 5
        // yields 1 and 0 or 8 yield 0. Other modes take byte 32, or 0 if it is absent.
        if ("100".equals(mode) || "101".equals(mode)) {

            int low = (0xFF & data[25]);
            int high = (0xFF & data[26]) * 256;
            int m = (0xFF & data[27]) * 256 * 256 + high + low;
            blockNum = m % 128 == 0 ? m / 128 : m / 128 + 1; // 总块数（每块128）
            blockNum = upTo == 0 || upTo >= blockNum ? 0 : 1;
        } else {
            blockNum = data.length > 32 ? (0xFF & data[32]) : 0;
        }

        try {
            tempObj.put("up.device.up.type", deviceType);
            tempObj.put("up.device.up.mac.address", macAddress);
            tempObj.put("up.device.mode", deviceName);
            tempObj.put("up.device.hardware.version", hardwareVersion);
            tempObj.put("up.device.firmware.version", fireware);
            tempObj.put("status", status);
            tempObj.put("up.device.up.mode", mode);
            tempObj.put("up.device.upgrade.flag", blockNum);
            insCallback.onNotify(macAddress, deviceType, "action.up.device.up.info", tempObj.toString());
            // Added after the app notice, so only the DeviceInfoCallback sees the block index.
            tempObj.put("up.device.block.num", upTo);
            releaseUpgradeControl();
            if (deviceInfoCallback != null) {
                deviceInfoCallback.setData(tempObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Codes as they arrive from the device; 0x1F4 (500) is a local timeout signal, not a device
     * code.
     */
    public enum Command {
        Unknown(0x00),
        GetUpgradeInfo(0xD0),
        FirmwareTransmission_Start(0xD1),
        Upgrade_Ready(0xD2),
        FirmwareTransmission_InProgress(0xD3),
        FirmwareTransmission_Finish(0xD5),
        Upgrade_Stop(0xD6),
        Communicate_Timeout(0x1F4);
        public int code;

        Command(int v) {
            code = v;
        }

        /**
         * Linear search; unmatched codes map to Unknown, which handleResponse only logs.
         */
        public static Command fromCode(int v) {
            for (Command c : Command.values()) {
                if (c.code == v) {
                    return c;
                }
            }
            return Unknown;
        }

        /**
         * Name with hex code, e.g. "GetUpgradeInfo(0xD0)".
         */
        public String toString() {
            return String.format("%s(0x%02X)", name(), code);
        }
    }

}
