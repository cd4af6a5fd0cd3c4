/*
 * Runs the background auto-connect job end to end with a simulated scale and blood pressure
 * monitor. Pairing the monitor through a conversation input schedules the job, and the test then
 * starts the service from the intent Android would use. It finds the scale's GATT link among the
 * service's static monitoredGatts, fakes a connection on it, and waits until the scale's stored
 * reading is saved locally and uploaded. Opening the scale's sync screen must then stop the
 * service and empty the static set.
 */
package com.fenmero.meadowlark2.job;

import static com.fenmero.meadowlark2.testing.BluetoothDevices.savedEvent;
import static com.fenmero.meadowlark2.testing.BluetoothDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.MultistepProcessActivity;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.BluetoothDevices;
import com.fenmero.meadowlark2.testing.StoredData;
import com.fenmero.meadowlark2.testing.Conversations;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.testing.Started;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;

import io.reactivex.observers.TestObserver;

import standin.devices.SimulatedBloodPressureMonitor;
import standin.devices.SimulatedDevices;
import standin.devices.SimulatedScale;

/**
 * The background auto-connect job: pairing a device schedules it (Firebase JobDispatcher) for every paired device, and
 * Android runs it; it holds an auto-connecting link to each, and a paired scale that wakes up is connected and its
 * history fetched. The scale's sync screen, which connects the scale itself, ends the job.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothAutoConnectTest {
    /**
     * Pairing record for the simulated scale, with its id in colon-separated form as the
     * peripheral id.
     */
    static final String PAIRED_HS2 = "{\"id\":\"004D32A1B2C3\",\"name\":\"HS2\",\"peripheralId\":\"00:4D:32:A1:B2:C3\"}";

    @After
    public void forgetDevices() {
        BluetoothDevices.forget();
        StoredData.forget();
        // There is no @Before here; the test switches Bluetooth on itself, and teardown switches
        // it off along with forgetting devices and stored data.
        BluetoothUtils.disableBluetooth();
    }

    @Test
    public void pairingSchedulesAutoConnectAndAScaleThatWakesUpSyncsItsHistory() throws Exception {
        ConversationFragment conversation = Conversations.open();
        BluetoothDevices.switchOn();
        SimulatedScale scale = SimulatedDevices.add(new SimulatedScale("004D32A1B2C3"));
        // The scale's pairing is saved before the monitor is paired, so the scheduled job covers
        // both: monitor first, then scale, in deviceMacs.
        UserUtils.setPreference("accessory_pairedWeightScale", PAIRED_HS2); // as a pairing keeps it, till synced
        SimulatedDevices.add(new SimulatedBloodPressureMonitor("A4C138000002"));
        TestObserver<InputResult> pairing = Conversations.input(conversation,
                "{\"type\":\"pairAccessory\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}").test();
        SignedInUser.await(() -> pairing.valueCount() == 1);
        assertEquals("status.bluetooth.pair.successful", pairing.values().get(0).serverInput);

        // Android runs the scheduled job
        Intent job = Started.service(BLEConnectionJobService.class);
        assertEquals("A4:C1:38:00:00:02,00:4D:32:A1:B2:C3", job.getStringExtra("deviceMacs"));
        ServiceController<BLEConnectionJobService> service = Robolectric.buildService(BLEConnectionJobService.class, job)
                .create().startCommand(0, 1);
        // One GATT link per paired device, so two; the scale's link is then picked out by its
        // address.
        assertEquals(2, BLEConnectionJobService.monitoredGatts.size());
        BluetoothGatt gatt = BLEConnectionJobService.monitoredGatts.stream()
                .filter(g -> "00:4D:32:A1:B2:C3".equals(g.getDevice().getAddress())).findFirst().get();

        // the scale wakes up: its controller is built, connects the scale and fetches its history
        long then = System.currentTimeMillis() / 1000 - 3 * 86400;
        // The reading is dated three days back (3 × 86400 = 259200 s); Date takes milliseconds,
        // hence then × 1000.
        scale.store(81.0, new Date(then * 1000));
        shadowOf(gatt).notifyConnection("00:4D:32:A1:B2:C3");
        waitFor(() -> savedEvent(then) != null);
        assertTrue(scale.isLinked());
        // The 81.0 reading is saved as 81.0 × 2.20462 = 178.57422, checked within 1e-6.
        assertEquals(81.0 * 2.20462, savedEvent(then).getQuantity(), 1e-6);
        String uuid = savedEvent(then).getUuid();
        // The reading must also reach the server, found by its uuid among the events the server
        // returns.
        waitFor(() -> ServerInterface.getServerInterface().getRecovery().blockingGet().getEvents().stream()
                .anyMatch(e -> e.getUuid().equals(uuid)));

        // the scale's sync screen ends the job
        Conversations.input(conversation, "{\"type\":\"accessoryData\",\"subType\":\"WeightScale\",\"brand\":\"iHealth\"}").test();
        // Starting the multistep screen from the conversation's for-result intent is what makes
        // the service stop itself and clear its links.
        Started.screen(MultistepProcessActivity.class, Launches.forResult(conversation.getActivity()).intent);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(BLEConnectionJobService.monitoredGatts.isEmpty());
    }
}
