/*
 * Drives the topic screen through device topics under Robolectric. Each test registers a simulated
 * device, builds a one-topic screen with clickTopic, clicks that row and waits until the flow
 * finishes the screen with a status in result_text. Pairing stores the device id under an
 * accessory_paired key in the server preferences, and the later measure topic runs after that
 * pairing; the sync test writes the key itself instead of pairing first. The monitor and scale
 * flows finish the topic screen directly. The glucometer flows open a MultistepProcessActivity for
 * a result, which the tests build with Started and answer back to the topic screen through
 * Launches. Bluetooth is switched on before each test, and the devices and stored data are
 * forgotten after it, so a pairing or a saved event doesn't carry into the next test.
 */
package com.fenmero.meadowlark2.activity;

import static com.fenmero.meadowlark2.testing.BluetoothDevices.savedEvent;
import static com.fenmero.meadowlark2.testing.BluetoothDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.BluetoothDevices;
import com.fenmero.meadowlark2.testing.StoredData;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.Started;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;

import io.realm.Realm;
import io.realm.Sort;

import standin.devices.SimulatedBloodPressureMonitor;
import standin.devices.SimulatedDevices;
import standin.devices.SimulatedGlucometer;
import standin.devices.SimulatedScale;

/**
 * Device topics of the topic screen (UserDrivenConversationActivity): a topic whose input is an accessory input runs
 * it when clicked, and the screen closes with the status it got. Simulated iHealth devices: glucometer,
 * blood-pressure monitor and scale.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTopicsTest {
    /**
     * Bluetooth is switched on before any topic is clicked, because the device flows scan and
     * connect as soon as their topic runs.
     */
    @Before
    public void bluetoothOn() {
        BluetoothDevices.switchOn();
    }

    /**
     * Both the simulated devices and the stored data are cleared, so a device paired or an event
     * saved in one test can't satisfy another test's asserts.
     */
    @After
    public void forgetDevices() {
        BluetoothDevices.forget();
        StoredData.forget();
    }

    /** Opens the topic screen with one topic holding the input, and clicks it. */
    static UserDrivenConversationActivity clickTopic(String input) throws Exception {
        // Wraps the raw input JSON in one section named Devices with one child topic, and parses
        // it with the app's own object mapper, so the topic is built the same way as from a server
        // reply. The input is inserted unquoted and must itself be a JSON object.
        ArrayList<UserDrivenTopic> sections = ServerInterface.getObjectMapper().readValue(
                "[{\"text\":\"Devices\",\"children\":[{\"text\":\"Device\",\"group\":\"group_device\",\"input\":" + input + "}]}]",
                new TypeReference<ArrayList<UserDrivenTopic>>() { });
        // The parsed sections go to the screen as an extra, next to a title and an empty text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDrivenConversationActivity.class)
                .putExtra("title", "devices").putExtra("text", "").putExtra("sections", sections);
        UserDrivenConversationActivity screen = Robolectric.buildActivity(UserDrivenConversationActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.list);
        // Measuring and laying out the list at 480 by 800 makes it bind its rows. Before that,
        // findViewHolderForAdapterPosition finds no holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Position 1 is clicked because the single topic row comes after one row ahead of it in
        // the list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return screen;
    }

    static String resultText(Activity screen) {
        // Reads the status the topic screen was finished with, such as
        // status.bluetooth.pair.successful.
        return shadowOf(screen).getResultIntent().getStringExtra("result_text");
    }

    @Test
    public void bloodPressureMonitorPairsAndMeasures() throws Exception {
        // The monitor's address is the id that pairing must store under accessory_pairedBPM.
        SimulatedBloodPressureMonitor monitor = SimulatedDevices.add(new SimulatedBloodPressureMonitor("A4C138000001"));
        UserDrivenConversationActivity pair = clickTopic("{\"type\":\"pairAccessory\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}");
        // No separate screen opens for this pairing: the topic screen itself finishes when the
        // flow ends.
        waitFor(pair::isFinishing);
        assertEquals("status.bluetooth.pair.successful", resultText(pair));
        assertTrue(UserUtils.getServerPreferences().getString("accessory_pairedBPM", "").contains("A4C138000001"));

        UserDrivenConversationActivity measure = clickTopic("{\"type\":\"accessoryMeasure\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}");
        // The reading is sent after the measure topic has been clicked. Its 128 and 84 must come
        // back as the systolic and diastolic values of the newest bloodPressure event.
        monitor.measure(128, 84, 70, 0);
        waitFor(measure::isFinishing);
        assertEquals("status.bluetooth.transfer.successful", resultText(measure));
        try (Realm realm = Realm.getDefaultInstance()) {
            // Sorting by startTime, newest first, picks the event this measurement saved; stored
            // data is cleared after each test, so no older reading competes.
            Event saved = realm.where(Event.class).equalTo("type", "bloodPressure").sort("startTime", Sort.DESCENDING).findFirst();
            assertEquals(128.0, saved.getSystolicBloodPressure(), 0);
            assertEquals(84.0, saved.getDiastolicBloodPressure(), 0);
        }
    }

    @Test
    public void glucometerPairsThenMeasuresAndTheReadingIsConfirmedAfterAMeal() throws Exception {
        // Unlike the monitor, the glucometer pairing opens a MultistepProcessActivity for a
        // result. The test builds that screen from the launch and answers the topic screen by
        // hand.
        SimulatedGlucometer meter = SimulatedDevices.add(new SimulatedGlucometer("BG5S", "8CDE52A1B2C3"));
        UserDrivenConversationActivity pair = clickTopic("{\"type\":\"pairAccessory\",\"subType\":\"BgMonitor\",\"brand\":\"iHealth\"}");
        Launches pairing = Launches.forResult(pair);
        MultistepProcessActivity pairScreen = Started.screen(MultistepProcessActivity.class, pairing.intent);
        // Back is pressed only after the title reads Meter connected. The process screen's result
        // code and intent are then handed to the topic screen through answer.
        waitFor(() -> "Meter connected".contentEquals(pairScreen.title.getText()));
        pairScreen.onBackPressed();
        pairing.answer(shadowOf(pairScreen).getResultCode(), shadowOf(pairScreen).getResultIntent());
        assertEquals("status.bluetooth.pair.successful", resultText(pair));
        assertTrue(UserUtils.getServerPreferences().getString("accessory_pairedBGM", "").contains("8CDE52A1B2C3"));

        UserDrivenConversationActivity measure = clickTopic("{\"type\":\"accessoryMeasure\",\"subType\":\"BgMonitor\",\"brand\":\"iHealth\"}");
        Launches measuring = Launches.forResult(measure);
        MultistepProcessActivity screen = Started.screen(MultistepProcessActivity.class, measuring.intent);
        // The strip prompt shows the meter is connected and waiting, so the reading of 123 sent
        // next is the one this flow measures.
        waitFor(() -> "Insert a test strip".contentEquals(screen.title.getText()));
        meter.measure(123);
        // The reading makes the process screen start a PrandialConfirmationPage for a result, and
        // that request's intent carries the event in its event extra.
        ShadowActivity.IntentForResult confirm = Started.forResult(screen, PrandialConfirmationPage.class);
        PrandialConfirmationPage page = Started.screen(PrandialConfirmationPage.class, confirm.intent);
        page.saveButton.performClick(); // no answer yet: asks for one
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((RadioButton) page.findViewById(R.id.afterMeal)).setChecked(true);
        assertEquals(View.VISIBLE, page.glucoseRangesChart.getVisibility()); // the ranges chart for after a meal
        page.saveButton.performClick();
        // The page's result is passed back to the process screen by hand, which then finishes. Its
        // own result is passed up to the topic screen in turn.
        shadowOf(screen).receiveResult(confirm.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(screen.isFinishing());
        measuring.answer(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("status.bluetooth.transfer.successful", resultText(measure));
        // The saved event is looked up by the start time of the event that was handed to the
        // confirmation page. It must hold 123 with the afterMeal answer.
        Event saved = savedEvent(((Event) confirm.intent.getSerializableExtra("event")).getStartTime());
        assertEquals(123.0, saved.getQuantity(), 0);
        assertEquals("afterMeal", saved.getSubType());
    }

    @Test
    public void glucometerSyncsTheReadingsStoredInIt() throws Exception {
        SimulatedGlucometer meter = SimulatedDevices.add(new SimulatedGlucometer("BG5S", "8CDE52A1B2C3"));
        // Times are whole seconds: the two stored readings are two hours (7200 s) and one hour
        // (3600 s) old, and savedEvent looks them up by these same seconds.
        long now = System.currentTimeMillis() / 1000;
        meter.store(101, new Date((now - 7200) * 1000));
        meter.store(142, new Date((now - 3600) * 1000));
        // The paired-device JSON is written directly, so no pairing runs before the sync.
        UserUtils.getServerPreferences().edit().putString("accessory_pairedBGM",
                "{\"id\":\"8CDE52A1B2C3\",\"name\":\"BG5S\",\"peripheralId\":\"8C:DE:52:A1:B2:C3\"}").commit();
        UserDrivenConversationActivity sync = clickTopic("{\"type\":\"accessoryData\",\"subType\":\"BgMonitor\",\"brand\":\"iHealth\"}");
        Launches syncing = Launches.forResult(sync);
        MultistepProcessActivity screen = Started.screen(MultistepProcessActivity.class, syncing.intent);
        waitFor(() -> "Readings synced".contentEquals(screen.title.getText()));
        // The centre text shows 142 mg/dL, the newer of the two readings, not the one stored
        // first.
        assertEquals("142 mg/dL", screen.textBoxCenterText.getText().toString());
        assertEquals(101.0, savedEvent(now - 7200).getQuantity(), 0);
        assertEquals(142.0, savedEvent(now - 3600).getQuantity(), 0);
        assertTrue(meter.getMemory().isEmpty());
        screen.bottomRightButton.performClick(); // done
        syncing.answer(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("status.bluetooth.transfer.successful", resultText(sync));
    }

    @Test
    public void scalePairsWeighsAndSyncsItsHistory() throws Exception {
        SimulatedScale scale = SimulatedDevices.add(new SimulatedScale("004D32A1B2C3"));
        // pairing resets Bluetooth, and the scan starts once it is on again
        UserDrivenConversationActivity pair = clickTopic("{\"type\":\"pairAccessory\",\"subType\":\"WeightScale\",\"brand\":\"iHealth\"}");
        // isLinked turns true once the scan has found and connected the scale.
        waitFor(scale::isLinked);
        Thread.sleep(10000); // once connected, the scale's pairing waits ten seconds before it reads the scale
        waitFor(pair::isFinishing);
        assertEquals("status.bluetooth.pair.successful", resultText(pair));
        assertTrue(UserUtils.getServerPreferences().getString("accessory_pairedWeightScale", "").contains("004D32A1B2C3"));

        UserDrivenConversationActivity weigh = clickTopic("{\"type\":\"accessoryMeasure\",\"subType\":\"WeightScale\",\"brand\":\"iHealth\"}");
        waitFor(scale::isLinked);
        // The weight is sent only once the scale is linked again for the weigh topic.
        scale.weigh(79.5);
        waitFor(weigh::isFinishing);
        assertEquals("status.bluetooth.transfer.successful", resultText(weigh));

        // the sync screen downloads the history, and keeps Bluetooth on for the weights taken while it shows
        long then = System.currentTimeMillis() / 1000 - 86400;
        scale.store(80.0, new Date(then * 1000));
        UserDrivenConversationActivity sync = clickTopic("{\"type\":\"accessoryData\",\"subType\":\"WeightScale\",\"brand\":\"iHealth\"}");
        MultistepProcessActivity screen = Started.screen(MultistepProcessActivity.class, Launches.forResult(sync).intent);
        // Waits for both the value box and the downloaded event, since either may appear first.
        waitFor(() -> screen.textBoxCenterText.isShown() && savedEvent(then) != null);
        // The scale gives kilograms and the event holds pounds: 80.0 kg times 2.20462 is 176.3696
        // lb.
        assertEquals(80.0 * 2.20462, savedEvent(then).getQuantity(), 1e-6);
        // a weight taken while the screen shows arrives; when the scale sleeps, Bluetooth stays on and the screen
        // connects the scale again once it wakes up
        scale.weigh(81.5);
        // 81.5 kg times 2.20462 is 179.67653 lb, which the value box shows as starting with 179.7.
        waitFor(() -> screen.textBoxCenterText.getText().toString().startsWith("179.7"));
        // Taking the scale out of range unlinks it while Bluetooth stays on. Bringing it back in
        // range links it again without another click.
        scale.setInRange(false);
        waitFor(() -> !scale.isLinked());
        assertTrue(BluetoothUtils.isBluetoothEnabled());
        scale.setInRange(true);
        waitFor(scale::isLinked);
    }
}
