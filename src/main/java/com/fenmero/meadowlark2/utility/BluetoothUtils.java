package com.fenmero.meadowlark2.utility;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellelor.communication.manager.iHealthDevicesManager;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.controller.IHealthBG5Controller;
import com.fenmero.meadowlark2.controller.IHealthBG5SController;
import com.fenmero.meadowlark2.controller.IHealthBPMController;
import com.fenmero.meadowlark2.controller.IHealthScaleController;
import com.fenmero.meadowlark2.job.BLEConnectionJobService;
import com.fenmero.meadowlark2.model.device.BTDevice;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import app.rx.BluetoothEnableSubscriber;
import app.rx.BluetoothStatePoller;
import app.rx.UnregisterReceiverAction;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import timber.log.Timber;

/**
 * The registry of Bluetooth device controllers, one per device type and brand, and the Bluetooth
 * jobs the conversation, the menus and the device screens start: pair, measure, sync, wait for
 * Bluetooth and watch its state. All members are static.
 */
public class BluetoothUtils {

    /** Set by initialize; cleared by teardown on logout. */
    public static boolean initialized = false;

    /** True once the paired devices were asked to connect after initialize. */
    public static boolean connected = false;

    /** The background attempt that connects the paired devices after initialize. */
    public static Disposable connection;

    /** The receiver that waits for Bluetooth to turn on; UnregisterReceiverAction removes it. */
    public static BluetoothStateReceiver bluetoothReceiver;

    /** The controllers built so far, keyed by device type and brand. */
    public static final Map<String, BTDeviceController> controllers = new LinkedHashMap<>();

    /**
     * Marks Bluetooth as set up and asks the paired devices to connect, once per session.
     */
    public static void initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialized = true;
        scheduleAutoConnect(appContext);

        if (!connected) {
            connected = true;
            connection = Completable.fromAction(() -> connectPairedDevices(appContext))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, Timber::d);
        }
    }

    /**
     * Connects every controller whose device is paired and not connected. Nothing happens while
     * Bluetooth is off.
     */
    public static void connectPairedDevices(Context context) {
        for (BTDeviceController controller : getDeviceControllers()) {
            if (controller.hasPairedDevice() && !controller.isDeviceConnected()) {
                controller.connectIfAvailable(context);
            }
        }
    }

    /**
     * Builds a new controller for the device type and brand, or returns null when none supports
     * them. An iHealth glucometer gets the BG5 controller when the paired meter is a BG5 and the
     * BG5S controller otherwise. The controller is not registered.
     */
    public static BTDeviceController createController(String type, String brand) {
        if (type == null || !BTDevice.BrandIHealth.equals(brand)) {
            return null;
        }
        switch (type) {
            case BTDevice.TypeBGM:
                return "BG5".equals(pairedDeviceName("accessory_pairedBGM"))
                        ? new IHealthBG5Controller() : new IHealthBG5SController();
            case BTDevice.TypeBPM:
                return new IHealthBPMController();
            case BTDevice.TypeWeightScale:
                return new IHealthScaleController();
            default:
                return null;
        }
    }

    /**
     * The name stored with the paired device under the preference key, which the iHealth
     * controllers set to the SDK's device type, or null.
     */
    public static String pairedDeviceName(String key) {
        return pairedDeviceValue(key, "name");
    }

    /** A value stored with the paired device under the preference key, or null. */
    private static String pairedDeviceValue(String key, String name) {
        try {
            String json = UserUtils.getServerPreferences().getString(key, "{}");
            return new JSONObject(json).optString(name, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the registered controller for the device type and brand, building and registering
     * it on first use; null when no controller supports them.
     */
    public static synchronized BTDeviceController getDeviceController(String type, String brand) {
        String key = type + "/" + brand;
        BTDeviceController controller = controllers.get(key);
        if (controller == null) {
            controller = createController(type, brand);
            if (controller != null) {
                controllers.put(key, controller);
            }
        }
        return controller;
    }

    /** The controllers registered so far. */
    public static synchronized List<BTDeviceController> getDeviceControllers() {
        return new ArrayList<>(controllers.values());
    }

    /**
     * The paired device of the type and brand; its fields are empty when nothing is paired. Null
     * when no controller supports them.
     */
    public static BTDevice getDevice(String type, String brand) {
        BTDeviceController controller = getDeviceController(type, brand);
        return controller == null ? null : controller.loadPairedDevice();
    }

    /** The paired device of the type and brand, when one is paired. */
    public static Optional<BTDevice> findAccessory(String type, String brand) {
        BTDevice device = getDevice(type, brand);
        return device != null && device.exists() ? Optional.of(device) : Optional.empty();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Completes once Bluetooth is on. While it is off the user is asked to turn it on; the wait
     * ends when the adapter reports that it is on.
     */
    public static Completable waitForBluetooth(Activity activity) {
        return Completable.defer(() -> {
            bluetoothReceiver = null;
            return Completable.create(new BluetoothEnableSubscriber(activity));
        }).doFinally(new UnregisterReceiverAction(activity));
    }

    /** Asks the user to turn Bluetooth on when it is off. */
    public static void checkBluetooth(Activity activity) {
        if (!isBluetoothEnabled()) {
            waitForBluetooth(activity).subscribe(() -> Timber.d("bluetooth is on"), Timber::d);
        }
    }

    /**
     * With waitForUser the user is first asked to turn Bluetooth on; otherwise a Bluetooth that is
     * off fails the job with the controller's bluetoothOff status.
     */
    public static Completable bluetoothReady(Activity activity, boolean waitForUser) {
        return waitForUser && !isBluetoothEnabled() ? waitForBluetooth(activity) : Completable.complete();
    }

    /** Scans for the device type and brand, lets the user pick one, then pairs and connects it. */
    public static Completable pairDevice(String type, String brand, Activity activity, boolean waitForUser) {
        BTDeviceController controller = getDeviceController(type, brand);
        if (controller == null) {
            return Completable.error(new Error("status.bluetooth.unsupportedDevice"));
        }
        return bluetoothReady(activity, waitForUser).andThen(Completable.defer(() -> {
            controller.connectIfAvailable(activity);
            return controller.startScanning(activity);
        }));
    }

    /** Connects the paired device and saves the readings it holds; emits how many it sent. */
    public static Single<Integer> syncData(String type, String brand, Activity activity, boolean waitForUser) {
        BTDeviceController controller = getDeviceController(type, brand);
        if (controller == null) {
            return Single.error(new Error("status.bluetooth.unsupportedDevice"));
        }
        return bluetoothReady(activity, waitForUser).andThen(Single.defer(() -> controller.connectAndCount(activity)));
    }

    /**
     * Connects the paired device and saves the next measurement it takes. showHint lets the
     * controller tell the user about the steps of the measurement.
     */
    public static Completable measure(String type, String brand, Activity activity, boolean waitForUser, boolean showHint) {
        BTDeviceController controller = getDeviceController(type, brand);
        if (controller == null) {
            return Completable.error(new Error("status.bluetooth.unsupportedDevice"));
        }
        // Connected first: a controller may get its device ready for the measurement (the scale's
        // online weighing) only while connected, as it builds the measurement.
        return bluetoothReady(activity, waitForUser).andThen(Completable.defer(controller::ensureBluetoothOn))
                .andThen(Completable.defer(() -> controller.ensureConnected(activity, showHint)));
    }

    /**
     * Polls the Bluetooth state on a background thread until the activity is destroyed and pushes
     * the off and disconnected states into the subject.
     */
    public static Observable<Object> watchBluetoothState(Activity activity, int interval, Subject subject) {
        return Observable.create(new BluetoothStatePoller(activity, subject, interval)).subscribeOn(Schedulers.io());
    }

    /** Turns Bluetooth on, or asks the user to when the adapter refuses. */
    public static void enableBluetooth(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled() && !adapter.enable()) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * Ends the background connection job (BLEConnectionJobService, on RxBus event 3), which drops
     * its auto-connect links to the paired devices, so that a screen which connects a device
     * itself has it to itself. The phone's Bluetooth stays on: the screens watch it and would only
     * ask the user to turn it back on.
     */
    public static void disableBluetooth() {
        RxBus.post(3);
    }

    /**
     * Has the background connection job (BLEConnectionJobService) hold an auto-connecting link to
     * each paired device, so that a device which wakes up later is connected.
     */
    public static void scheduleAutoConnect(Context context) {
        List<String> macs = new ArrayList<>();
        for (String key : new String[]{"accessory_pairedBGM", "accessory_pairedBPM", "accessory_pairedWeightScale"}) {
            String mac = pairedDeviceValue(key, "peripheralId");
            if (mac != null) {
                macs.add(mac);
            }
        }
        if (!macs.isEmpty()) {
            Bundle extras = new Bundle();
            extras.putString("deviceMacs", TextUtils.join(",", macs));
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(BLEConnectionJobService.class)
                    .setTag("ble-connection").setExtras(extras).build());
        }
    }

    /**
     * Restarts the Bluetooth adapter so a device that stays bound to the phone advertises again.
     * It is turned back on once it reports off, and the call returns once it reports on again
     * (within ten seconds each), so the caller's scan finds Bluetooth on.
     */
    public static void resetBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        adapter.disable();
        Completable.fromAction(() -> {
            for (int i = 0; i < 100 && adapter.getState() != BluetoothAdapter.STATE_OFF; i++) {
                Thread.sleep(100);
            }
            adapter.enable();
            for (int i = 0; i < 100 && adapter.getState() != BluetoothAdapter.STATE_ON; i++) {
                Thread.sleep(100);
            }
        }).subscribe(() -> Timber.d("bluetooth reset"), Timber::d);
    }

    /**
     * Drops the controllers of the previous session and starts again for the signed-in user, whose
     * paired devices are read afresh.
     */
    public static void resetBluetooth(Context context) {
        teardown();
        connected = false;
        initialize(context);
    }

    /** Stops every scan and disconnects every device, keeping the controllers. */
    public static void cleanUp(Context context) {
        Timber.d("bluetooth clean up");
        try {
            iHealthDevicesManager.getInstance().stopDiscovery();
        } catch (Exception e) {
            Timber.d(e);
        }
        for (BTDeviceController controller : getDeviceControllers()) {
            controller.cancelScan();
            controller.disconnectDevice();
        }
    }

    /** Stops every controller and forgets them all; the next use initializes again. */
    public static void teardown() {
        for (BTDeviceController controller : getDeviceControllers()) {
            try {
                controller.cancelScan();
                controller.disconnectDevice();
            } catch (Exception e) {
                Timber.d(e);
            }
        }
        synchronized (BluetoothUtils.class) {
            controllers.clear();
        }
        if (connection != null) {
            connection.dispose();
        }
        initialized = false;
    }

    /**
     * A device auto-connected that no registered controller has paired, as after a restart of the
     * app by the connection job: the controllers are built, their paired devices connected, and
     * each controller with a paired device gets the context, as a matching controller does.
     */
    public static void handleUnmatchedConnection() {
        Timber.d("auto connected device matches no controller");
        Context context = LarkApplication.instance;
        if (!initialized) {
            initialize(context);
        }
        for (String type : new String[]{BTDevice.TypeBGM, BTDevice.TypeBPM, BTDevice.TypeWeightScale}) {
            getDeviceController(type, BTDevice.BrandIHealth);
        }
        connectPairedDevices(context);
        for (BTDeviceController controller : getDeviceControllers()) {
            if (controller.hasPairedDevice()) {
                controller.onContextReady(context);
            }
        }
    }
}
