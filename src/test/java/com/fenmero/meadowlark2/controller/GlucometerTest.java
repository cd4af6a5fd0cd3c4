/*
 * Drives the glucose-measuring screen with a simulated meter, and calls the meter controllers
 * directly, to check readings, the confirmation page, errors and parsing. Each screen test saves a
 * pairing for the simulated meter's id in the server preferences and opens the multistep screen
 * through open(). It then waits for the strip prompt, triggers a measurement and follows the
 * activities the screen starts for a result. The last two tests need no screen: they feed JSON and
 * error codes straight to the BG5S and BG5 controllers. Bluetooth is switched on before each test,
 * and simulated devices and stored data are forgotten after it.
 */
package com.fenmero.meadowlark2.controller;

import static com.fenmero.meadowlark2.testing.BluetoothDevices.savedEvent;
import static com.fenmero.meadowlark2.testing.BluetoothDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;

import com.fenmero.meadowlark2.activity.MultistepProcessActivity;
import com.fenmero.meadowlark2.activity.PrandialConfirmationPage;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.testing.BluetoothDevices;
import com.fenmero.meadowlark2.testing.StoredData;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.Subject;

import standin.devices.SimulatedDevices;
import standin.devices.SimulatedGlucometer;

/**
 * The rules the glucometer jobs rest on (the jobs themselves: DeviceTopicsTest), on the multistep screen as
 * Input.AccessoryMeasure opens it, with a simulated iHealth meter near the phone: deleting a confirmed reading, the
 * BG5's reading, an out-of-range reading, stored readings kept, and the meter's error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class GlucometerTest {
    @Before
    public void bluetoothOn() {
        // Runs before every test, so each screen test starts with the adapter on before the meter
        // is added and the screen opened.
        BluetoothDevices.switchOn();
    }

    @After
    public void forgetDevices() {
        // Clears the simulated devices and stored data after each test, so a pairing or reading
        // from one test does not carry into the next.
        BluetoothDevices.forget();
        StoredData.forget();
    }

    /**
     * Builds the intent the multistep screen reads: device type, brand, the Serializable presenter
     * under "interface" and whether it measures at once. setup() then takes the activity through
     * create, start and resume before returning the controller.
     */
    static ActivityController<MultistepProcessActivity> open(java.io.Serializable presenter, boolean measuring) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultistepProcessActivity.class)
                .putExtra("device_type", "BgMonitor")
                .putExtra("device_brand", "iHealth")
                .putExtra("interface", presenter)
                .putExtra("is_measuring", measuring);
        return Robolectric.buildActivity(MultistepProcessActivity.class, intent).setup();
    }

    /**
     * Saved pairing whose id matches the simulated BG5S added in the tests, with the same id in
     * colon-separated form as the peripheral id.
     */
    static final String PAIRED_BG5S = "{\"id\":\"8CDE52A1B2C3\",\"name\":\"BG5S\",\"peripheralId\":\"8C:DE:52:A1:B2:C3\"}";

    @Test
    public void deletingTheReadingOnTheConfirmationPageRemovesIt() throws Exception {
        SimulatedGlucometer meter = SimulatedDevices.add(new SimulatedGlucometer("BG5S", "8CDE52A1B2C3"));
        // The pairing is committed before the screen opens, so the presenter finds the paired
        // meter when it starts.
        UserUtils.getServerPreferences().edit().putString("accessory_pairedBGM", PAIRED_BG5S).commit();
        MultistepProcessActivity screen = open(new IHealthGlucometerPresenter(), true).get();
        waitFor(() -> "Insert a test strip".contentEquals(screen.title.getText()));
        meter.measure(99);
        // peek only checks that the confirmation page was started; the next line consumes that
        // start to read its intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The event's start time is the key used to find the saved reading in the store, both
        // before and after the delete.
        long start = ((Event) confirm.getSerializableExtra("event")).getStartTime();
        waitFor(() -> savedEvent(start) != null); // the reading was saved when it came in

        PrandialConfirmationPage page = Robolectric.buildActivity(PrandialConfirmationPage.class, confirm).setup().get();
        page.deleteButton.performClick();
        waitFor(() -> savedEvent(start) == null);
        // The page ends with result code 10 after deleting; passing its result intent back under
        // the same request makes the screen end with that same code.
        assertEquals(10, shadowOf(page).getResultCode());
        shadowOf(screen).receiveResult(confirm, 10, shadowOf(page).getResultIntent());
        assertEquals(10, shadowOf(screen).getResultCode());
    }

    @Test
    public void aBg5ShowsItsReadingForConfirmationToo() throws Exception {
        SimulatedGlucometer meter = SimulatedDevices.add(new SimulatedGlucometer("BG5", "8CDE52A1B2C4"));
        UserUtils.getServerPreferences().edit().putString("accessory_pairedBGM",
                "{\"id\":\"8CDE52A1B2C4\",\"name\":\"BG5\",\"peripheralId\":\"8C:DE:52:A1:B2:C4\"}").commit();
        MultistepProcessActivity screen = open(new IHealthGlucometerPresenter(), true).get();
        waitFor(() -> "Insert a test strip".contentEquals(screen.title.getText()));
        meter.measure(104);
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Checks that a BG5 reading of 104 leads to the same confirmation page as the BG5S,
        // carrying 104.0 exactly (delta 0).
        assertEquals(PrandialConfirmationPage.class.getName(), confirm.getComponent().getClassName());
        assertEquals(104.0, ((Event) confirm.getSerializableExtra("event")).getQuantity(), 0);
    }

    @Test
    public void aReadingBelowTheMetersRangeShowsTheErrorAndLeavingGives6() throws Exception {
        SimulatedGlucometer meter = SimulatedDevices.add(new SimulatedGlucometer("BG5S", "8CDE52A1B2C3"));
        UserUtils.getServerPreferences().edit().putString("accessory_pairedBGM", PAIRED_BG5S).commit();
        MultistepProcessActivity screen = open(new IHealthGlucometerPresenter(), true).get();
        waitFor(() -> "Insert a test strip".contentEquals(screen.title.getText()));

        // 15 is below the meter's range, so the screen shows the error title and dialog instead of
        // starting a confirmation page.
        meter.measure(15);
        waitFor(() -> "Something went wrong".contentEquals(screen.title.getText()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(screen).peekNextStartedActivityForResult()); // no confirmation page
        // Leaving the error screen with back sets result code 6.
        screen.onBackPressed();
        assertEquals(6, shadowOf(screen).getResultCode());
    }

    @Test
    public void storedReadingsOutsideTwentyTo500AreDropped() throws Exception {
        // Of the five stored readings, 19.9 and 500.1 fall outside 20 to 500 and "n/a" is not a
        // number, so only 20 and 500 are kept, in input order.
        List<Event> kept = new IHealthBG5SController().parseEvents(new JSONArray("[{\"data_value\":19.9},"
                + "{\"data_value\":20,\"data_measure_time\":\"2024-03-01 08:00:00\"},{\"data_value\":500},"
                + "{\"data_value\":500.1},{\"data_value\":\"n/a\"}]"));
        assertEquals(2, kept.size());
        assertEquals(20.0, kept.get(0).getQuantity(), 0);
        // The time text is read as local time: the expected start time is that local date-time in
        // milliseconds divided by 1000, giving seconds.
        assertEquals(new LocalDateTime(2024, 3, 1, 8, 0).toDateTime().getMillis() / 1000, kept.get(0).getStartTime());
        assertEquals(500.0, kept.get(1).getQuantity(), 0);
        // the BG5 reports its history under other keys
        Event bg5 = new IHealthBG5Controller().parseEvent(new JSONObject("{\"value\":88,\"date\":\"2024-03-01 08:00:00\"}"));
        assertEquals(88.0, bg5.getQuantity(), 0);
        // The BG5's "value" and "date" keys give the same quantity and start time as the BG5S's
        // "data_value" and "data_measure_time".
        assertEquals(kept.get(0).getStartTime(), bg5.getStartTime());
        try {
            // Text with a trailing zone marker does not match the expected pattern, so
            // parseDateTime throws IllegalArgumentException and fail() is never reached.
            new IHealthBG5SController().parseDateTime("2024-03-01 08:00:00 Z");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void meterErrorCodesBecomeStatusKeysAndAlerts() {
        IHealthBG5SController bg5s = new IHealthBG5SController();
        // Subscribing before the calls records every alert name and event error pushed by the
        // calls that follow.
        TestObserver<String> alerts = bg5s.errorMessages.test();
        TestObserver<Pair<Event, Error>> errors = bg5s.eventErrors.test();
        List<Subject> subjects = Arrays.asList(bg5s.eventErrors);
        // All three "action_error" messages return true and push one error each; the
        // "action_result" message returns false and is not handled.
        assertTrue(bg5s.handleErrorMessage(subjects, "action_error", "{\"error_num\":3}"));
        assertTrue(bg5s.handleErrorMessage(subjects, "action_error", "{\"error_num\":500}"));
        assertTrue(bg5s.handleErrorMessage(subjects, "action_error", "not json"));
        assertFalse(bg5s.handleErrorMessage(subjects, "action_result", "{\"error_num\":3}"));
        // Only codes 3 and 500 produce alerts; the unparsable message adds a transfer-failed error
        // but no alert, so there are two alerts against three errors.
        assertEquals(Arrays.asList("BG5SError_StripUsed", "BG5SError_CommandTimeout"), alerts.values());
        assertEquals("status.bluetooth.BGM.unusableStrip", ((Throwable) (Object) errors.values().get(0).second).getMessage());
        assertEquals("status.bluetooth.transfer.failed", ((Throwable) (Object) errors.values().get(1).second).getMessage());
        assertEquals("status.bluetooth.transfer.failed", ((Throwable) (Object) errors.values().get(2).second).getMessage());
        // the BG5S's own codes: 1 is a strip pulled off while measuring, 9 a result too high
        assertEquals("status.bluetooth.BGM.stripRemovedDuringMeasuring", bg5s.createErrorFromStatus(1).getMessage());
        assertEquals("status.bluetooth.BGM.outOfMeasurementRange", bg5s.createErrorFromStatus(9).getMessage());

        IHealthBG5Controller bg5 = new IHealthBG5Controller();
        TestObserver<String> bg5Alerts = bg5.errorMessages.test();
        // Code 12 on the BG5 both returns the time-not-set error and pushes the alert name
        // BG5Error_NeedSetTime.
        assertEquals("status.bluetooth.BGM.timeNotSet", bg5.createErrorFromStatus(12).getMessage());
        assertEquals(Arrays.asList("BG5Error_NeedSetTime"), bg5Alerts.values());
    }
}
