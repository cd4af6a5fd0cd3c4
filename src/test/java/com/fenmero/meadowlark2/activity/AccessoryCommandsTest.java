/*
 * Each test signs in, switches Bluetooth on and builds MainActivity, then waits until its
 * conversation fragment is resumed and holds a conversation. Commands arrive through run as new
 * intents to that same activity, and their outcome is read from the accessory_lastStatus server
 * preference, from the conversation's userInput or from Realm events. The Bluetooth-input tests
 * skip the push and resolve an Input directly against the fragment, then count the state receivers
 * still registered. Devices and stored data are forgotten after every test.
 */
package com.fenmero.meadowlark2.activity;

import static com.fenmero.meadowlark2.testing.BluetoothDevices.savedEvent;
import static com.fenmero.meadowlark2.testing.BluetoothDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.BluetoothDevices;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.StoredData;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.BluetoothStateReceiver;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import io.reactivex.Maybe;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;
import io.realm.Sort;

import standin.devices.SimulatedBloodPressureMonitor;
import standin.devices.SimulatedDevices;

/**
 * Accessory commands brought to the signed-in main screen in a push that the user taps, as MainActivity
 * gets it (a new intent with the push's extras); the conversation runs them (ConversationFragment.handleCommand), with
 * a simulated iHealth blood-pressure monitor. The Bluetooth inputs of the conversation are here too.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoryCommandsTest {
    ConversationFragment conversation;
    ActivityController<MainActivity> main;

    @Before
    public void signedInWithBluetoothOn() throws Exception {
        SignedInUser.signIn();
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        BluetoothDevices.switchOn();
        // Cleared before the activity is built, so the wait below can only pass with this test's
        // fragment and not one left from an earlier test.
        MainActivity.conversationFragment = null;
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // All three conditions are needed, because userInput and input read the controller's
        // conversation, which may still be null when the fragment first resumes.
        SignedInUser.await(() -> MainActivity.conversationFragment != null && MainActivity.conversationFragment.isResumed()
                && MainActivity.conversationFragment.conversationController.conversation != null);
        conversation = MainActivity.conversationFragment;
    }

    /**
     * Runs after every test, a failing one included, so no monitor, pairing or stored value
     * carries into the next test.
     */
    @After
    public void forgetDevices() {
        BluetoothDevices.forget();
        StoredData.forget();
    }

    /** The user taps a push notification that carries the command. */
    void run(String command) {
        // Every call adds a new random message id; commands is a JSON array holding the single
        // command object.
        main.newIntent(MainScreen.launcher().putExtra("google.message_id", UUID.randomUUID().toString())
                .putExtra("commands", "[" + command + "]"));
    }

    /**
     * Returns null while no status has been stored.
     */
    static String lastStatus() {
        return UserUtils.getServerPreferences().getString("accessory_lastStatus", null);
    }

    /**
     * Turns the conversation's path into a JSON tree and reads its userInput field; asText(null)
     * yields null when that field is missing.
     */
    String userInput() {
        return ServerInterface.getObjectMapper().valueToTree(conversation.conversationController.conversation.getPath())
                .path("userInput").asText(null);
    }

    /**
     * The pairing as the server setting stores it; its id matches the monitor the tests add, and
     * peripheralId carries the same digits split by colons.
     */
    static final String PAIRED_BPM = "{\"id\":\"A4C138000002\",\"name\":\"KN-550BT\",\"peripheralId\":\"A4:C1:38:00:00:02\"}";

    @Test
    public void accessoryPairPairsTheMonitorFoundNearby() throws Exception {
        // The monitor is added before the command, so the pairing scan can find it.
        SimulatedDevices.add(new SimulatedBloodPressureMonitor("A4C138000002"));
        run("{\"type\":\"pairAccessory\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}");
        waitFor(() -> "status.bluetooth.pair.successful".equals(lastStatus()));
        // The success status alone is not enough: the stored pairing must also name this monitor's
        // id.
        assertTrue(UserUtils.getServerPreferences().getString("accessory_pairedBPM", "").contains("A4C138000002"));
    }

    @Test
    public void accessoryPairFindingNothingFailsAndTheNextPairingFindsTheMonitor() throws Exception {
        // Collects errors that reach RxJava's global handler instead of a subscriber; the failed
        // pairing must add none.
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            String pair = "{\"type\":\"pairAccessory\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}";
            run(pair);
            // the scan is retried 100 times, then the pairing fails, an error that the pairing alone handles
            waitFor(() -> "status.bluetooth.pair.failed.deviceNotFound".equals(lastStatus()));
            assertEquals(Collections.emptyList(), unhandled);
            SimulatedDevices.add(new SimulatedBloodPressureMonitor("A4C138000002"));
            run(pair);
            waitFor(() -> "status.bluetooth.pair.successful".equals(lastStatus()));
            // A brand the app does not support ends in its own status rather than in a scan.
            run("{\"type\":\"pairAccessory\",\"subType\":\"BpMonitor\",\"brand\":\"Omron\"}");
            waitFor(() -> "status.bluetooth.unsupportedDevice".equals(lastStatus()));
        } finally {
            // Reset in finally so later tests get RxJava's default handler even when an assertion
            // above fails.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void accessoryConnectedStatusAnswersTheConversation() throws Exception {
        SimulatedBloodPressureMonitor monitor = SimulatedDevices.add(new SimulatedBloodPressureMonitor("A4C138000002"));
        String connected = "{\"type\":\"accessoryConnectedStatus\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\",\"timeout\":1}";
        run(connected);
        // With no accessory_pairedBPM setting, the status command answers the conversation with
        // the no-paired-device input.
        waitFor(() -> "status.bluetooth.connect.failed.noPairedDevice".equals(userInput()));
        SignedInUser.serverSetting("accessory_pairedBPM", PAIRED_BPM);
        monitor.setInRange(false);
        run(connected); // paired, but it does not connect within the timeout
        // Waits only for the answer to change; the next line then checks the new answer is not
        // success.
        waitFor(() -> !"status.bluetooth.connect.failed.noPairedDevice".equals(userInput()));
        assertNotEquals("status.bluetooth.connect.successful", userInput());
        monitor.setInRange(true);
        // Used only to make the paired monitor link, so the next status command finds it
        // connected.
        run("{\"type\":\"accessoryMeasure\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}"); // connects it
        waitFor(monitor::isLinked);
        run(connected);
        waitFor(() -> "status.bluetooth.connect.successful".equals(userInput()));
    }

    @Test
    public void accessoryMeasureSavesTheMonitorsReading() throws Exception {
        SimulatedBloodPressureMonitor monitor = SimulatedDevices.add(new SimulatedBloodPressureMonitor("A4C138000002"));
        SignedInUser.serverSetting("accessory_pairedBPM", PAIRED_BPM);
        run("{\"type\":\"accessoryMeasure\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}");
        waitFor(monitor::isLinked);
        // Only the first value, 131, is checked below, as the systolic pressure of the newest
        // saved event.
        monitor.measure(131, 86, 72, 0);
        waitFor(() -> "status.bluetooth.transfer.successful".equals(lastStatus()));
        try (Realm realm = Realm.getDefaultInstance()) {
            // Sorting by startTime descending and taking the first gives the most recent
            // blood-pressure event.
            Event saved = realm.where(Event.class).equalTo("type", "bloodPressure").sort("startTime", Sort.DESCENDING).findFirst();
            assertEquals(131.0, saved.getSystolicBloodPressure(), 0);
        }
    }

    @Test
    public void accessoryDataTransfersTheMonitorsHistory() throws Exception {
        SimulatedBloodPressureMonitor monitor = SimulatedDevices.add(new SimulatedBloodPressureMonitor("A4C138000002"));
        // Held in whole seconds two hours back; it is multiplied by 1000 for the Date, while
        // savedEvent and the startTime query use the seconds value.
        long then = System.currentTimeMillis() / 1000 - 7200;
        monitor.store(141, 92, 77, 1, new Date(then * 1000));
        SignedInUser.serverSetting("accessory_pairedBPM", PAIRED_BPM);
        String data = "{\"type\":\"accessoryData\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}";
        run(data);
        waitFor(() -> "status.bluetooth.transfer.successful".equals(lastStatus()));
        assertEquals(141.0, savedEvent(then).getSystolicBloodPressure(), 0);
        assertEquals(92.0, savedEvent(then).getDiastolicBloodPressure(), 0);
        // the monitor keeps its history: a second transfer saves nothing twice
        UserUtils.setAccessoryLastStatus(null);
        // The status was cleared just above, so this wait cannot be satisfied by the first
        // transfer's status.
        run(data);
        waitFor(() -> "status.bluetooth.transfer.successful".equals(lastStatus()));
        try (Realm realm = Realm.getDefaultInstance()) {
            // Still one event at that startTime after the second transfer.
            assertEquals(1, realm.where(Event.class).equalTo("startTime", then).findAll().size());
        }
    }

    @Test
    public void bluetoothInputsReportItAndWaitUntilTheUserTurnsItOn() throws Exception {
        BluetoothAdapter.getDefaultAdapter().disable();
        // With the adapter off, bluetoothStatus resolves at once to the off status.
        assertEquals("status.bluetooth.off", input("{\"type\":\"bluetoothStatus\"}").blockingGet().serverInput);

        // the user is asked to turn it on, and the wait ends when the system reports it on
        TestObserver<InputResult> waiting = input("{\"type\":\"waitForBluetooth\"}").test();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button turns the adapter on, as the assertion two lines down checks.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(BluetoothUtils.isBluetoothEnabled());
        // Turning the adapter on does not end the wait; only the STATE_ON broadcast sent next
        // does.
        waiting.assertNoValues();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();
        assertEquals("status.bluetooth.on", waiting.values().get(0).serverInput);
        // Once the wait has ended, no BluetoothStateReceiver may stay registered.
        assertEquals(0, bluetoothReceivers());
    }

    @Test
    public void cancellingTheBluetoothRequestAnswersOffAndAsksAgainNextTime() throws Exception {
        BluetoothAdapter.getDefaultAdapter().disable();
        TestObserver<InputResult> waiting = input("{\"type\":\"waitForBluetooth\"}").test();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling the dialog answers off right away instead of leaving the wait open.
        assertEquals("status.bluetooth.off", waiting.values().get(0).serverInput);
        assertEquals(0, bluetoothReceivers());

        // asked again, the user turns it on from the system settings
        TestObserver<InputResult> again = input("{\"type\":\"waitForBluetooth\"}").test();
        // Enabled directly without any dialog click; the wait again ends only on the broadcast.
        BluetoothAdapter.getDefaultAdapter().enable();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();
        assertEquals("status.bluetooth.on", again.values().get(0).serverInput);
        assertEquals(0, bluetoothReceivers());
    }

    /**
     * Counts registered receivers that are BluetoothStateReceiver instances; zero means every wait
     * unregistered its own.
     */
    static long bluetoothReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof BluetoothStateReceiver).count();
    }

    /**
     * Parses the JSON into an Input and resolves it against the conversation fragment; the result
     * is a Maybe, read with blockingGet or test().
     */
    Maybe<InputResult> input(String json) throws Exception {
        return ServerInterface.getObjectMapper().readValue(json, Input.class).getResult(conversation);
    }
}
