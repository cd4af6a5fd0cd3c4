/*
 * Lazily fetches the Bluetooth manager and adapter into static fields and reads a comma-separated
 * list of MAC addresses from the job extras. It then opens an auto-connecting GATT connection to
 * each address. Every connection reports to the shared gattCallback, which finds the
 * BTDeviceController for that address and tells it the device connected or disconnected. The
 * static sets monitoredGatts and autoConnectedAddresses are shared by all instances.
 * stopMonitoring disconnects and closes every recorded GATT and empties both sets, so the same
 * addresses can be auto-connected again. onStartJob returns true, and the job ends only when
 * RxBus.listen(3) emits.
 */
package com.fenmero.meadowlark2.job;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.utility.BluetoothUtils;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;

import java.util.HashSet;

import app.jobs.callbacks.ErrorLogger;
import app.jobs.callbacks.JobFinishedConsumer;

import timber.log.Timber;

import app.rx.MacAddressPredicate;
import app.rx.MacAddressMatcher;

public final class BLEConnectionJobService extends JobService {

    // Keep track of all monitored gatt devices to be able to tear them down cleanly later.
    public static HashSet<BluetoothGatt> monitoredGatts = new HashSet<>();

    // Keep track of all devices we've already set up to auto-connect.
    public static HashSet<String> autoConnectedAddresses = new HashSet<>();

    /** A Bluetooth system service. */
    public static BluetoothManager bluetoothManager;

    /** The Bluetooth adapter, obtained from {@link #bluetoothManager}. */
    public static BluetoothAdapter bluetoothAdapter;

    // monitors any BTDevice connection state
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connect, the first controller that MacAddressMatcher accepts for this address
            // gets the application context. blockingFirst(null) yields null when no controller
            // matches, and that case goes to BluetoothUtils.handleUnmatchedConnection instead.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                String address = gatt.getDevice().getAddress();
                Timber.d("Auto connected to device " + address);
                BTDeviceController controller = (BTDeviceController) Observable.fromIterable(BluetoothUtils.getDeviceControllers())
                        .filter(new MacAddressMatcher(address))
                        .blockingFirst(null);
                if (controller != null) {
                    controller.onContextReady(LarkApplication.instance);
                } else {
                    BluetoothUtils.handleUnmatchedConnection();
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                String address = gatt.getDevice().getAddress();
                Timber.d("Disconnected from device " + address);
                BTDeviceController controller = (BTDeviceController) Observable.fromIterable(BluetoothUtils.getDeviceControllers())
                        .filter(new MacAddressPredicate(address))
                        .blockingFirst(null);
                if (controller != null) {
                    controller.onDisconnected();
                }
            }
        }
    };

    @Override
    public boolean onStartJob(JobParameters params) {
        // The manager and adapter are static and fetched only while still null, so later jobs
        // reuse the first values that were obtained.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager)LarkApplication.instance.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Timber.d("Unable to initialize BluetoothManager.");
            }
        }
        // The adapter is requested only if a manager exists. If either stays null, autoConnect
        // refuses every address and returns false.
        if (bluetoothManager != null && bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Timber.d("Unable to obtain a BluetoothAdapter.");
            }
        }
        // For each device address, start the auto-connect background process.
        try {
            Bundle extras = params.getExtras();
            // For example, "AA:BB:CC:DD:EE:01,AA:BB:CC:DD:EE:02" splits into two auto-connect
            // calls, and an empty string gives no calls. If the extras or the key are missing, the
            // exception is caught below. That also skips the RxBus subscription, and the method
            // still returns true.
            String macAddresses = extras.getString("deviceMacs");
            for (final String mac : TextUtils.split(macAddresses, ",")) {
                Timber.i("auto connecting mac : " + mac);
                autoConnect(mac);
            }
            // The job is finished by JobFinishedConsumer when the stream from RxBus.listen(3)
            // emits, not when this method returns.
            RxBus.listen(3).doOnNext(new JobFinishedConsumer(this, params))
                            .subscribe(Functions.emptyConsumer(), ErrorLogger.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Timber.d(ex);
        }
        // Returning true tells the dispatcher that work continues after this method returns.
        return true;
    }

    /**
     * Acts only when an adapter exists and something is monitored. An exception on one GATT is
     * printed and the loop moves on to the next. Clearing autoConnectedAddresses lets autoConnect
     * accept those addresses again.
     */
    public void stopMonitoring() {
        if (bluetoothAdapter != null && ! monitoredGatts.isEmpty()) {
            for (BluetoothGatt gatt : monitoredGatts) {
                try {
                    Timber.d("stop monitoring device wakeup");
                    gatt.disconnect();
                    gatt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            monitoredGatts.clear();
            autoConnectedAddresses.clear();
        }
    }

    /**
     * Connect to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     *
     * @return Return true if the auto-connect was started.
     */
    public boolean autoConnect(final String address) {
        // Returns false without side effects when Bluetooth is unavailable, the address is null,
        // or the address was already registered.
        if (bluetoothAdapter == null || address == null) {
            Timber.w("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // check if already connected
        if (autoConnectedAddresses.contains(address)) {
            Timber.w("Device " + address + " is already auto-connected.");
            return false;
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address. That exception
        // reaches the catch in onStartJob and ends the loop over the remaining addresses.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Timber.w("Device not found.  Unable to connect.");
            return false;
        }
        // We want to connect automatically.
        autoConnectedAddresses.add(address);
        // The address is recorded before connecting, so a repeat request is refused. connectGatt
        // with autoConnect true keeps trying in the background, and the returned GATT is kept so
        // stopMonitoring can close it.
        monitoredGatts.add(device.connectGatt(getApplicationContext(), true, gattCallback));
        Timber.d("Monitoring device wakeup...");
        return true;
    }
}
