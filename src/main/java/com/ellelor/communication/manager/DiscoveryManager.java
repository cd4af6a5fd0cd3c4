/*
 * Discovers nearby devices over classic Bluetooth, BLE, a Wi-Fi scale scanner and USB, and reports
 * each new device once to a DiscoverListener. startDiscovery2 clears the device map, picks a fixed
 * ScanStep sequence from the request's connection type and posts a ScanRunnable to a private
 * HandlerThread; the runnable registers the broadcast receivers and hands the steps to a ScanTask.
 * Results from the BLE callback, the Bluetooth and USB receivers and the Wi-Fi callback all meet
 * in the shared devices map, where the first entry for a key wins. init must run before discovery,
 * because the receivers and USB lookups use its Context. stopDiscovery bumps stopCount so that
 * runnables already queued give up instead of starting.
 */
package com.ellelor.communication.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ellelor.communication.base.ble.AndroidBle;
import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.ble.BtleCallback;
import com.ellelor.communication.base.wifi.Hs5Device;
import com.ellelor.communication.manager.ScanTask.ScanStep;
import com.ellelor.communication.utils.AppUtils;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.IDPS;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DiscoveryManager {
    private static final String LOG_TAG = "DiscoveryUtil";

    /**
     * Null until init; registerReceiver, unregisterReceiver and the USB lookups all need it.
     */
    private Context context;
    /**
     * Set true only when a ScanRunnable actually starts and false only in stopDiscovery; it blocks
     * new startDiscovery2 calls and gates the Wi-Fi callback.
     */
    private boolean discovering = false;
    /**
     * Started in the constructor; every ScanRunnable runs on this one thread, so posted scans run
     * one after another in post order.
     */
    private HandlerThread scanThread = new HandlerThread("Scan Thread");
    private Handler scanHandler;
    private DiscoverListener listener = null;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Keyed by MAC without colons for radio results, by the raw BSSID for Wi-Fi scales, and by one
     * fixed key for USB, so at most one USB device is held.
     */
    private Map<String, DiscoveredDevice> devices = new ConcurrentHashMap<>();
    private ScanTask scanTask;
    private long discoveryStartTime;
    /**
     * Each stopDiscovery increments it, and ScanRunnable copies it at construction; for example, a
     * runnable posted at count 2 finds 3 after a stop and returns without scanning.
     */
    private volatile int stopCount = 0;

    // Scan strategies.
    private static final ScanStep[] bleScanSteps = {ScanStep.BLE_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BLE_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY,
            ScanStep.STOP};
    /**
     * ScanTask walks each array in order until STOP; this one runs four classic discoveries with
     * idle gaps and serves BT requests and BLE_IF_SUPPORT when BLE is unsupported.
     */
    private static final ScanStep[] btScanSteps = {ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY,
            ScanStep.STOP};
    /**
     * One long BLE scan; used for BLE requests and for BLE_IF_SUPPORT on BLE-capable phones.
     */
    private static final ScanStep[] bleLongStopSteps = {ScanStep.BLE_DISCOVERY_LONG, ScanStep.STOP};
    /**
     * No radio scan; used for USB requests so the receivers stay registered through the long idle
     * step.
     */
    private static final ScanStep[] idleLongSteps = {ScanStep.IDLE_LONG, ScanStep.STOP};

    /**
     * The Wi-Fi sequences start with WIFI_DISCOVERY; Wi-Fi results arrive through hs5Callback,
     * which only adds devices while discovering is true.
     */
    private static final ScanStep[] wifiBtScanSteps = {ScanStep.WIFI_DISCOVERY, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE,
            ScanStep.BT_DISCOVERY, ScanStep.STOP};
    private static final ScanStep[] wifiBleScanSteps = {ScanStep.WIFI_DISCOVERY, ScanStep.BLE_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BLE_DISCOVERY, ScanStep.IDLE,
            ScanStep.BT_DISCOVERY, ScanStep.STOP};
    /**
     * Posted with a null BleComm for WIFI requests and for MIX when Bluetooth is off.
     */
    private static final ScanStep[] wifiIdleSteps = {ScanStep.WIFI_DISCOVERY, ScanStep.IDLE_LONG, ScanStep.STOP};
    private static final ScanStep[] wifiBleLongStopSteps = {ScanStep.WIFI_DISCOVERY, ScanStep.BLE_DISCOVERY_LONG, ScanStep.STOP};

    /**
     * The "Full" and "Only" arrays hold the same sequences as the arrays above but are separate
     * instances; they are not posted here and reach callers only through the static getters.
     */
    private static final ScanStep[] btScanStepsFull = {ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY,
            ScanStep.STOP};
    private static final ScanStep[] bleScanStepsFull = {ScanStep.BLE_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BLE_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY,
            ScanStep.STOP};
    private static final ScanStep[] bleLongStopOnly = {ScanStep.BLE_DISCOVERY_LONG, ScanStep.STOP};

    private static final ScanStep[] wifiBtScanStepsFull = {ScanStep.WIFI_DISCOVERY, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.STOP};
    /**
     * The sequence a MIX request posts when Bluetooth is on.
     */
    private static final ScanStep[] wifiBleScanStepsFull = {ScanStep.WIFI_DISCOVERY, ScanStep.BLE_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.IDLE, ScanStep.BLE_DISCOVERY, ScanStep.IDLE, ScanStep.BT_DISCOVERY, ScanStep.STOP};
    private static final ScanStep[] wifiIdleStepsFull = {ScanStep.WIFI_DISCOVERY, ScanStep.IDLE_LONG, ScanStep.STOP};
    private static final ScanStep[] wifiBleLongStopOnly = {ScanStep.WIFI_DISCOVERY, ScanStep.BLE_DISCOVERY_LONG, ScanStep.STOP};

    /**
     * Read from DiscoveryTypeEnum.connectionType; each value picks one branch of startDiscovery2.
     */
    public enum ConnectionType {
        BT, BLE, MIX, WIFI, USB, BLE_IF_SUPPORT, OTHER
    }

    /**
     * Pairs a model with the platform object that was found: a BluetoothDevice from radio scans, a
     * UsbDevice from USB lookups or an Hs5Device from Wi-Fi.
     */
    public static class DiscoveredDevice<T> {
        private DeviceModel type;
        private T device;

        public DiscoveredDevice(DeviceModel type, T device) {
            this.type = type;
            this.device = device;
        }

        public DeviceModel getType() {
            return type;
        }

        public T getDevice() {
            return device;
        }
    }

    /**
     * Called once per new map key; USB additions pass rssi 0 and an empty map, and classic results
     * pass Short.MIN_VALUE when no RSSI was broadcast.
     */
    public interface DiscoverListener {
        void onDiscover(String mac, DeviceModel type, int rssi, Map<String, Object> data);
    }

    /**
     * Called right away when Bluetooth is off or a BLE scan is already running; otherwise it is
     * handed to ScanTask.
     */
    public interface StopListener {
        void onStop();
    }

    /**
     * bluetoothAdapter is null on phones without Bluetooth, and startDiscovery2 then treats
     * Bluetooth as disabled.
     */
    public DiscoveryManager() {
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Also registers hs5Callback with the Hs5Scanner singleton, so Wi-Fi results can only arrive
     * after this call.
     */
    public void init(Context context, DiscoverListener listener) {
        Objects.requireNonNull(context, "DiscoveryUtil() but context is null.");
        this.context = context;
        this.listener = listener;

        hs5Scanner = Hs5Scanner.getInstance();
        hs5Scanner.setCallback(hs5Callback);
    }

    /**
     * Unregisters both receivers without stopping the ScanTask or clearing discovering.
     */
    public void stopReceivers() {
        stopBtReceiver();
        stopUsbReceiver();
    }

    /**
     * Drops the BLE callback first so no results arrive mid-stop, then bumps stopCount to cancel
     * queued runnables; the USB receiver stays registered and is only removed by stopReceivers.
     */
    public void stopDiscovery(BleComm ble) {
        if (ble != null && ble instanceof AndroidBle) {
            ((AndroidBle) ble).removeCallback(bleCallback);
        }

        stopCount++;
        stopBtReceiver();
        discovering = false;
        if (scanTask != null && scanTask.isRunning()) {
            scanTask.stop();
        }
        AM5Manager.getInstance().stopScanDevice();
    }

    /**
     * Returns without calling the StopListener while a scan is running. discovering only becomes
     * true once the posted runnable runs, so a second call made before that passes this check and
     * is settled inside ScanRunnable.
     */
    public void startDiscovery2(BleComm clientBle, DiscoveryTypeEnum type, StopListener listener) {
        Log.d(LOG_TAG, "startDiscovery ---> type: " + type);
        discoveryStartTime = 0;

        Objects.requireNonNull(type, "startDiscovery() type is null");
        if (isDiscovering()) {
            Log.d(LOG_TAG, "It is discovering, try to call it again after it finish.");
            return;
        }

        // A null adapter counts as disabled.
        boolean isBtEnable = false;

        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            isBtEnable = true;
        }

        // Clear all the devices. The USB device is kept.
        synchronized (devicesLock) {
            // The USB entry survives the clear because USB devices are only reported on attach or
            // by checkUsbDevices, not by the radio scans.
            DiscoveredDevice hs5 = devices.get("000000000000");
            devices.clear();
            if (hs5 != null) {
                devices.put("000000000000", hs5);
            }
        }

        switch (type.connectionType) {
            case BT:
                // With Bluetooth off nothing is posted, discovering stays false and the caller is
                // told to stop at once.
                if (!isBtEnable) {
                    if (listener != null) {
                        Log.d(LOG_TAG, "onStop method: " + type.connectionType);
                        listener.onStop();
                    }
                    return;
                }
                postSteps(clientBle, btScanSteps, listener);
                break;
            case BLE:
                if (!isBtEnable) {
                    if (listener != null) {
                        Log.d(LOG_TAG, "onStop method: " + type.connectionType);
                        listener.onStop();
                    }
                    return;
                }
                postSteps(clientBle, bleLongStopSteps, listener);
                break;
            // USB is checked synchronously first, so a plugged-in device is reported before any
            // radio scan; with Bluetooth off the request falls back to the Wi-Fi-only sequence.
            case MIX:
                // BP3M check.
                checkUsbDevices();
                if (!isBtEnable) {
                    postSteps(null, wifiIdleSteps, listener);
                    return;
                }
                Log.d(LOG_TAG, "onStop method: " + type.connectionType);
                postSteps(clientBle, wifiBleScanStepsFull, listener);
                // The AM5 scan runs alongside the posted steps and is stopped only by
                // stopDiscovery.
                AM5Manager.getInstance().startScanDevice();
                break;
            case WIFI:
                postSteps(null, wifiIdleSteps, listener);
                break;
            case USB:
                // BP3M check.
                checkUsbDevices();
                postSteps(null, idleLongSteps, listener);
                break;
            case BLE_IF_SUPPORT:
                if (!isBtEnable) {
                    if (listener != null) {
                        Log.d(LOG_TAG, "onStop method: " + type.connectionType);
                        listener.onStop();
                    }
                    return;
                }
                // Chooses the long BLE scan when the phone supports BLE, otherwise the classic
                // sequence.
                if (AppUtils.isSupportBLE(context)) {
                    postSteps(clientBle, bleLongStopSteps, listener);
                } else {
                    postSteps(clientBle, btScanSteps, listener);
                }
                break;
            // Only AM5 does anything here; no ScanRunnable is posted, so discovering stays false
            // and the StopListener is not called when Bluetooth is on. Other OTHER types do
            // nothing.
            case OTHER:
                switch (type) {
                    case AM5:
                        if (!isBtEnable) {
                            if (listener != null) {
                                Log.d(LOG_TAG, "onStop method: " + type.connectionType);
                                listener.onStop();
                            }
                            return;
                        }
                        AM5Manager.getInstance().startScanDevice();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void postSteps(BleComm clientBle, ScanStep[] steps, StopListener listener) {
        // The ScanRunnable is built here on the caller's thread, so it records stopCount at post
        // time rather than at run time.
        scanHandler.post(new ScanRunnable(steps, clientBle, listener));
    }

    /**
     * Linear scan comparing enum constants by identity; an empty array gives false.
     */
    private boolean containsStep(ScanStep[] steps, ScanStep findStep) {
        for (ScanStep step : steps) {
            if (findStep == step) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strips colons so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; a second sighting of the same
     * device, even with a new RSSI, is ignored until startDiscovery2 clears the map.
     */
    private void onDeviceFound(String mac, DeviceModel type, BluetoothDevice device, int rssi, Map<String, Object> data) {
        Log.p(LOG_TAG, Log.Level.DEBUG, "discoveryDevice ---> ", mac, type);
        // Get mac and remove ":"
        mac = mac.replace(":", "");

        if (!devices.containsKey(mac)) {
            DiscoveredDevice newDevice = new DiscoveredDevice(type, device);
            devices.put(mac, newDevice);
            if (listener != null) {
                listener.onDiscover(mac, type, rssi, data);
            }
        }
    }

    class ScanRunnable implements Runnable {

        private ScanStep[] scanSteps;
        private BleComm clientBle;
        private StopListener listener;
        /**
         * Initialized when the runnable is constructed in postSteps, not when it runs.
         */
        private final int stopCountAtPost = stopCount;

        ScanRunnable(ScanStep[] scanSteps, BleComm clientBle, StopListener listener) {
            this.scanSteps = scanSteps;
            this.clientBle = clientBle;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (stopCountAtPost != stopCount) {
                Log.d(LOG_TAG, "Discovery was stopped before this scan started.");
                return;
            }
            // A running task in its BLE_DISCOVERY step is kept if the new steps also contain
            // BLE_DISCOVERY, and the new caller just gets onStop; otherwise the old task is
            // stopped and replaced. BLE_DISCOVERY_LONG does not match, so a bleLongStopSteps
            // request replaces a bleScanSteps task that is in its first step.
            if (scanTask != null && scanTask.isRunning()) {
                ScanStep current = scanTask.getScanStep();
                Log.d(LOG_TAG, "current: " + current);
                if (current == ScanStep.BLE_DISCOVERY && containsStep(scanSteps, ScanStep.BLE_DISCOVERY)) {
                    discoveryStartTime = 0;
                    Log.d(LOG_TAG, "It is BLE_DISCOVERY and containsStep.");
                    if (listener != null) {
                        listener.onStop();
                    }
                    return;
                } else {
                    scanTask.stop();
                }
            }

            // An empty array leaves discovering false and starts nothing.
            if (scanSteps.length == 0) {
                Log.e(LOG_TAG, "scanSteps is empty");
                return;
            }
            if (scanSteps.length == 2) {
                Log.d(LOG_TAG, "scanSteps: " + scanSteps[0]);
                Log.d(LOG_TAG, "scanSteps: " + scanSteps[1]);
            }

            // The receivers are registered before execute so that classic ACTION_FOUND broadcasts
            // from the first step are caught.
            discovering = true;
            startBtReceiver();
            startUsbReceiver();
            discoveryStartTime = System.currentTimeMillis();
            scanTask = new ScanTask(scanHandler, bluetoothAdapter, scanSteps, listener);
            scanTask.setBleCallback(bleCallback);
            // Routes the client's scan results into bleCallback; stopDiscovery removes it again.
            if (clientBle != null && clientBle instanceof AndroidBle) {
                ((AndroidBle) clientBle).addCallback(bleCallback);
            }
            scanTask.execute(clientBle);
        }
    }

    /**
     * Only onScanResult acts; the other callbacks are deliberately empty.
     */
    private BtleCallback bleCallback = new BtleCallback() {
        @Override
        public void onCharacteristicRead(byte[] characteristic, UUID uuidService, int status) {
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int connectionState, int newState) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothDevice device, byte[] characteristic) {
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, List<UUID> gattUUIDs, int status) {
        }

        @Override
        public void onServicesObtain() {//services discovered
        }

        @Override
        public void onScanError(String device, long rssi) {
        }

        @Override
        public void onScanResult(BluetoothDevice device, int rssi, String advertisedData, Map<String, Object> advertised) {
            // Classifies by device name and advertisement; UNNKOWN results are dropped and the
            // advertised map is forwarded as the listener's data.
            DeviceModel type = DeviceModel.fromServiceUuid(device.getName(), advertisedData, advertised);
            if (type != DeviceModel.UNNKOWN) {
                onDeviceFound(device.getAddress(), type, device, rssi, advertised);

            } else {
                Log.i(LOG_TAG, "onScanResult UNNKOWN");
            }
        }
    };

    /**
     * Guards btReceiver because start runs on the scan thread while stop runs on the caller's
     * thread.
     */
    private final Object btReceiverLock = new Object();
    private BroadcastReceiver btReceiver;
    private static final IntentFilter btFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);

    /**
     * Registering twice is skipped, so repeated runnables share one receiver.
     */
    private void startBtReceiver() {
        synchronized (btReceiverLock) {
            if (btReceiver != null) {
                return;
            }
            btReceiver = new BroadcastReceiver() {
                // Classic results are classified by name alone, unlike BLE results, which also use
                // advertised data.
                public void onReceive(Context context, Intent intent) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String mac = device.getAddress();
                    String name = device.getName();

                    Log.i(LOG_TAG, "onReceive ---> " + name);
                    DeviceModel type = DeviceModel.fromName(name);
                    if (type == DeviceModel.UNNKOWN) {
                        return;
                    }

                    Map<String, Object> data = new HashMap<>();
                    // For DHS5_BT the text after "HS5" in the name is passed on, so "xHS5123456"
                    // gives "123456"; an empty name or one without "HS5" gives an empty string.
                    if (type == DeviceModel.DHS5_BT) {
                        String btAdrr = "";
                        if (!TextUtils.isEmpty(name)) {
                            int index = name.indexOf("HS5");

                            if (index != -1) {
                                // Take the part of the name after "HS5".
                                btAdrr = name.substring(index + 3);
                            } else {
                                Log.e(LOG_TAG, "HS5 not in the name of the bluetooth device.");
                            }
                        }

                        data.put("scale_wifi_mac_suffix", btAdrr);
                    }
                    // Short.MIN_VALUE marks a missing RSSI and is widened to int for the listener.
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    onDeviceFound(mac, type, device, rssi, data);
                }
            };

            context.registerReceiver(btReceiver, btFoundFilter);
        }
    }

    /**
     * The null check makes repeated calls harmless; context must already be set by init.
     */
    private void stopBtReceiver() {
        synchronized (btReceiverLock) {
            if (btReceiver != null) {
                context.unregisterReceiver(btReceiver);
                btReceiver = null;
            }
        }
    }

    private final Object usbReceiverLock = new Object();
    private BroadcastReceiver usbReceiver;
    private static final IntentFilter usbAttachedFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);

    /**
     * Any attach event rescans the whole USB device list instead of reading the attached device
     * from the intent, and DECG3 takes precedence over the other known IDs.
     */
    private void startUsbReceiver() {
        synchronized (usbReceiverLock) {
            if (usbReceiver != null) {
                return;
            }

            usbReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //Deal with receiver
                    UsbDevice usb = UsbDeviceFinder.findDecg3UsbDevice(DiscoveryManager.this.context);
                    if (usb != null) {
                        addUsbDevice(DeviceModel.DECG3_USB, usb);
                    } else {
                        usb = UsbDeviceFinder.findKnownUsbDevice(DiscoveryManager.this.context);
                        if (usb != null) {
                            addUsbDevice(DeviceModel.DBP3M, usb);
                        }
                    }
                }
            };

            context.registerReceiver(usbReceiver, usbAttachedFilter);
        }
    }

    private void stopUsbReceiver() {
        synchronized (usbReceiverLock) {
            if (usbReceiver != null) {
                context.unregisterReceiver(usbReceiver);
                usbReceiver = null;
            }
        }
    }

    /**
     * Same precedence as the USB receiver: if a DECG3 is attached, the other known devices are not
     * reported.
     */
    private void checkUsbDevices() {
        // DECG3
        UsbDevice usb = UsbDeviceFinder.findDecg3UsbDevice(context);
        if (usb != null) {
            addUsbDevice(DeviceModel.DECG3_USB, usb);
        } else {
            // DBP3M
            usb = UsbDeviceFinder.findKnownUsbDevice(context);
            if (usb != null) {
                addUsbDevice(DeviceModel.DBP3M, usb);
            }
        }
    }

    /**
     * Unlike onDeviceFound, this always overwrites the single USB key and always notifies, so the
     * same device can be reported more than once.
     */
    public void addUsbDevice(DeviceModel type, UsbDevice device) {
        DiscoveredDevice newDevice = new DiscoveredDevice(type, device);
        String mac = "000000000000";
        devices.put(mac, newDevice);
        if (listener != null) {
            listener.onDiscover(mac, type, 0, new HashMap<String, Object>());
        }
    }

    /**
     * The BSSID is used as the key as given, without colon stripping, and a known key is skipped
     * before any parsing.
     */
    public void addHs5Device(String mac, byte[] hs5DevInfo) {
        if (devices.containsKey(mac)) {
            return;
        }

        // The highest index read below is 121, so 122 bytes is the minimum.
        if (hs5DevInfo == null || hs5DevInfo.length < 122) {
            Log.e(LOG_TAG, "HS5 device info is too short.");
            return;
        }

        Hs5Device hs5_wifi = new Hs5Device();
        hs5_wifi.setMac(mac);

        try {
            String IP = "";

            IDPS idps = new IDPS();
            hs5_wifi.setIdps(idps);

            // Fixed slices of the buffer are decoded as UTF-8 text for the protocol, manufacturer,
            // model and device name.
            idps.setProtoclString(new String(ByteBufferUtil.bufferCut(hs5DevInfo, 0, 16), "UTF-8"));
            idps.setAccessoryName("HS5");
            // Each version byte is printed as a character, so bytes '1','0','2' give "1.0.2".
            idps.setAccessoryFirmwareVersion(String.format("%c.%c.%c", hs5DevInfo[32], hs5DevInfo[33], hs5DevInfo[34]));
            idps.setAccessoryHardwareVersion(String.format("%c.%c.%c", hs5DevInfo[35], hs5DevInfo[36], hs5DevInfo[37]));
            idps.setAccessoryManufaturer(new String(ByteBufferUtil.bufferCut(hs5DevInfo, 38, 7), "UTF-8"));
            idps.setAccessoryModelNumber(new String(ByteBufferUtil.bufferCut(hs5DevInfo, 54, 9), "UTF-8"));
            idps.setAccessorySerialNumber(mac);
            idps.setDeviceName(new String(ByteBufferUtil.bufferCut(hs5DevInfo, 86, 32), "UTF-8"));
            // The & 0xff turns each signed byte into 0..255, so byte -64 prints as 192 in the
            // dotted IPv4 address.
            IP = String.format(Locale.US, "%d.%d.%d.%d",
                    (hs5DevInfo[118] & 0xff),
                    (hs5DevInfo[119] & 0xff),
                    (hs5DevInfo[120] & 0xff),
                    (hs5DevInfo[121] & 0xff));
            idps.setDeviceIP(IP);
            hs5_wifi.setIp(IP);

            idps.setDeviceType("HS5");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Notify the listener.
        DiscoveredDevice newDevice = new DiscoveredDevice(DeviceModel.DHS5_WIFI, hs5_wifi);
        devices.put(mac, newDevice);
        if (listener != null) {
            listener.onDiscover(mac, DeviceModel.DHS5_WIFI, 0, new HashMap<String, Object>());
        }
    }

    /**
     * Returns null for unknown keys; callers must use the same key form the map uses.
     */
    public DiscoveredDevice getDevice(String mac) {
        synchronized (devicesLock) {
            DiscoveredDevice device = devices.get(mac);
            return device;
        }
    }

    public boolean isDiscovering() {
        return discovering;
    }

    /**
     * Taken only by the clear-and-restore in startDiscovery2 and by getDevice; other writers rely
     * on the ConcurrentHashMap.
     */
    private final Object devicesLock = new Object();

    /** wifi callback */
    private Hs5Scanner.Hs5Callback hs5Callback = new Hs5Scanner.Hs5Callback() {
        @Override
        public void onDeviceInfo(String bssid, byte[] bytes) {
            // received HS5 wifi callback.
            // add HS5 device.
            if (discovering) {
                addHs5Device(bssid, bytes);
            }
        }
    };

    private Hs5Scanner hs5Scanner;

    /**
     * These getters return the shared static arrays without copying, so a write by a caller
     * changes the sequence for every later user.
     */
    public static ScanStep[] getBleScanStepsFull() {
        return bleScanStepsFull;
    }

    public static ScanStep[] getIdleLongSteps() {
        return idleLongSteps;
    }

    public static ScanStep[] getBtScanStepsFull() {
        return btScanStepsFull;
    }

    public static ScanStep[] getBleLongStopOnly() {
        return bleLongStopOnly;
    }

    public static ScanStep[] getWifiBleLongStopOnly() {
        return wifiBleLongStopOnly;
    }

    public static ScanStep[] getWifiIdleStepsFull() {
        return wifiIdleStepsFull;
    }

    public static ScanStep[] getWifiBleScanStepsFull() {
        return wifiBleScanStepsFull;
    }

    public static ScanStep[] getWifiBtScanStepsFull() {
        return wifiBtScanStepsFull;
    }
}
