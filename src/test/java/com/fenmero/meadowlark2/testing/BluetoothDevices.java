package com.fenmero.meadowlark2.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.ellelor.communication.manager.iHealthDevicesManager;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.BluetoothUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

import standin.devices.SimulatedDevices;

/**
 * The phone's Bluetooth for device tests: switched on with location granted (the iHealth controllers ask for it), and
 * everything forgotten afterwards as logout does, with the simulated devices switched off.
 */
public final class BluetoothDevices {
    private BluetoothDevices() {
    }

    public static void switchOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    public static void forget() {
        iHealthDevicesManager.getInstance().destroy();
        BluetoothUtils.teardown();
        BluetoothUtils.connected = false;
        SimulatedDevices.clear();
    }

    /** The saved event (a copy) that starts at this time (seconds), or null. */
    public static Event savedEvent(long startTime) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Event event = realm.where(Event.class).equalTo("startTime", startTime).findFirst();
            return event == null ? null : realm.copyFromRealm(event);
        }
    }

    /** Runs the main looper (its clock moving on half a second a round) until the condition holds, 5 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(condition.getAsBoolean());
    }
}
