package com.fenmero.meadowlark2.job;

import static com.fenmero.meadowlark2.testing.BluetoothDevices.savedEvent;
import static com.fenmero.meadowlark2.testing.BluetoothDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import com.fenmero.meadowlark2.testing.BluetoothDevices;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.firebase.jobdispatcher.JobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import standin.devices.SimulatedDevices;
import standin.devices.SimulatedScale;

/**
 * The background auto-connect job, run as the job dispatcher runs it (nothing in the app schedules it): it holds an
 * auto-connecting link to each paired device, and a scale that wakes up is connected and its history fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothAutoConnectTest {
    static final String PAIRED_HS2 = "{\"id\":\"004D32A1B2C3\",\"name\":\"HS2\",\"peripheralId\":\"00:4D:32:A1:B2:C3\"}";

    @Before
    public void bluetoothOn() {
        BluetoothDevices.switchOn();
    }

    @After
    public void forgetDevices() {
        BluetoothDevices.forget();
        BluetoothUtils.disableBluetooth();
    }

    @Test
    public void aScaleThatWakesUpIsConnectedAndItsHistoryFetched() throws Exception {
        SimulatedScale scale = SimulatedDevices.add(new SimulatedScale("004D32A1B2C3"));
        long then = System.currentTimeMillis() / 1000 - 3 * 86400;
        scale.store(81.0, new Date(then * 1000));
        UserUtils.getServerPreferences().edit().putString("accessory_pairedWeightScale", PAIRED_HS2).commit();
        Robolectric.buildService(BLEConnectionJobService.class, new Intent(JobService.ACTION_EXECUTE)
                .putExtra("tag", "ble-connection").putExtra("deviceMacs", "00:4D:32:A1:B2:C3")).create().startCommand(0, 1);
        assertEquals(1, BLEConnectionJobService.monitoredGatts.size());
        BluetoothGatt gatt = BLEConnectionJobService.monitoredGatts.iterator().next();

        // the first wake-up after a restart finds no controller: they are built for the paired devices
        shadowOf(gatt).notifyConnection("00:4D:32:A1:B2:C3");
        assertEquals(3, BluetoothUtils.getDeviceControllers().size());
        shadowOf(gatt).notifyDisconnection("00:4D:32:A1:B2:C3");
        // the next one reaches the scale's controller, which connects the scale and fetches its history
        shadowOf(gatt).notifyConnection("00:4D:32:A1:B2:C3");
        waitFor(() -> savedEvent(then) != null);
        assertTrue(scale.isLinked());
        assertEquals(81.0 * 2.20462, savedEvent(then).getQuantity(), 1e-6);
    }
}
