/*
 * Opens the event editor from the dashboard or directly with open, fills its fields and saves
 * through the save menu item. Each outcome is checked in three places: the result the editor
 * finishes with, the Realm copy that stored reads, and the backend's recovery data that onServer
 * scans. Each test starts signed in, with click debouncing reset and LogoutAction run as a
 * transaction. After it, the main screen is closed and the same transaction runs again. Server
 * checks wait with SignedInUser.await because the upload finishes after save returns.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.ClickDebouncing;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import callbacks.LogoutAction;
import io.realm.Realm;

/**
 * The event editor as the data tabs open it (event_types for a new event, uuid for a stored one), first from the
 * main screen's dashboard: what the user enters is checked, saved in Realm, answered to the caller (101 with
 * result_text) and synced to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class EventEditorActivityTest {
    /**
     * One hour ago in seconds, used as both the start and end time of events stored directly.
     */
    private final long hourAgo = SystemUtils.currentTimeSeconds() - 3600;

    @Before
    public void signIn() throws Exception {
        // Debouncing is reset so that the first click of a test isn't held back by clicks from the
        // test before.
        ClickDebouncing.reset();
        SignedInUser.signIn();
        ActivityUtils.executeTransaction(LogoutAction.INSTANCE);
    }

    @After
    public void clearStore() {
        // The main screen is closed and the looper idled before the store is reset, so work the
        // screens posted runs first.
        MainScreen.close();
        ShadowLooper.idleMainLooper();
        ActivityUtils.executeTransaction(LogoutAction.INSTANCE);
    }

    @Test
    public void weightLoggedFromTheWeightTabIsStoredAsTypedShownAndSynced() throws Exception {
        // Selecting the weight tab makes the floating button start an editor for a new weight,
        // which shows no question or duration fields.
        DataTabActivity dashboard = (DataTabActivity) MainScreen.openDashboard(MainScreen.launch());
        MainScreen.selectTab(dashboard, "weight");
        dashboard.floatingActionButton.performClick();
        EventEditorActivity editor = (EventEditorActivity) MainScreen.started(dashboard);
        assertFalse(editor.questionContainer.isShown());
        assertFalse(editor.durationContainer.isShown());
        editor.quantity.setText("176.4");
        // save clicks the save menu item and idles the main looper, so the checks below see the
        // finished result.
        save(editor);

        assertTrue(editor.isFinishing());
        assertEquals(101, shadowOf(editor).getResultCode());
        assertEquals("176.4 lb", shadowOf(editor).getResultIntent().getStringExtra("result_text"));
        Event stored = stored(editor.event.getUuid());
        assertEquals(176.4, stored.getQuantity(), 0.001);
        assertEquals("manual", stored.getCreationType());
        // The dashboard that started the editor now shows the new value.
        assertNotNull(Screens.findText(dashboard, "176.4"));
        SignedInUser.await(() -> onServer(stored.getUuid()) != null);
        assertEquals(176.4, onServer(stored.getUuid()).getQuantity(), 0.001);
    }

    @Test
    public void editingAndDeletingAStoredReadingReachTheStoreAndTheServer() throws Exception {
        // A glucose reading stored in Realm directly, answered notAfterMeal, is then opened by its
        // uuid to edit.
        Event reading = store("bloodGlucose", e -> {
            e.setQuantity(123.0);
            e.setSubType("notAfterMeal");
        });
        EventEditorActivity editor = open(new Intent().putExtra("uuid", reading.getUuid()));
        // The stored 123.0 shows as 123, without the decimal.
        assertEquals("123", editor.quantity.getText().toString());
        assertTrue(editor.deleteButton.isShown());
        editor.quantity.setText("140");
        ((RadioButton) editor.questionInput.getChildAt(1)).setChecked(true);
        save(editor);
        assertEquals(140.0, stored(reading.getUuid()).getQuantity(), 0.001);
        assertEquals("afterMeal", stored(reading.getUuid()).getSubType());
        // The wait checks the quantity too, so a server copy that still holds 123 doesn't end it
        // early.
        SignedInUser.await(() -> onServer(reading.getUuid()) != null && onServer(reading.getUuid()).getQuantity() == 140.0);
        assertEquals(140.0, onServer(reading.getUuid()).getQuantity(), 0.001);

        // Idling first lets the first editor finish before the second one opens.
        ShadowLooper.idleMainLooper();
        EventEditorActivity again = open(new Intent().putExtra("uuid", reading.getUuid()));
        again.deleteButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting takes the positive button of the confirmation dialog. The event then leaves
        // Realm at once and the server once synced.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
        assertNull(stored(reading.getUuid()));
        SignedInUser.await(() -> onServer(reading.getUuid()) == null);
        assertNull(onServer(reading.getUuid()));
    }

    @Test
    public void valuesOutOfRangeAreRefusedWithTheirMessage() {
        // Each case opens a fresh editor, enters one bad entry and expects its message, no finish
        // and nothing stored. Glucose 120 without a meal answer asks for the answer, while 0 with
        // an answer falls below the range of 1 to 999.
        assertRefused(new String[] {"weight"}, e -> e.quantity.setText("10"), "Please enter a value between 30 and 1000.");
        assertRefused(new String[] {"bloodGlucose"}, e -> e.quantity.setText("120"),
                "Please indicate whether you ate in the 2 hours prior.");
        assertRefused(new String[] {"bloodGlucose"}, e -> {
            e.quantity.setText("0");
            ((RadioButton) e.questionInput.getChildAt(0)).setChecked(true);
        }, "Please enter a value between 1 and 999.");
        // A systolic of 80 under a diastolic of 90 is refused. A systolic with no diastolic counts
        // as empty.
        assertRefused(new String[] {"bloodPressure"}, e -> {
            e.quantity.setText("80");
            e.quantity2.setText("90");
        }, RuntimeEnvironment.getApplication().getString(R.string.sys_should_be_higher_than_dia_warning));
        assertRefused(new String[] {"bloodPressure"}, e -> e.quantity.setText("120"), "Blood pressure values can not be empty.");
        // 7 hours is over the 6-hour limit, and 0 minutes is under one minute.
        assertRefused(Event.ACTIVE_EVENTS, e -> e.hours.setText("7"), "Active events cannot be longer than 6 hours.");
        assertRefused(Event.ACTIVE_EVENTS, e -> e.minutes.setText("0"), "Event must be at least 1 minute long.");
        assertRefused(new String[] {"meal"}, e -> e.description.setText(""), "Meals must have a description.");
    }

    @Test
    public void metricUsersEnterAndSeeKilogramsWhichAreStoredInPounds() {
        // The metric flag is set before the editor opens, so the editor works in kilograms.
        UserUtils.getServerPreferences().edit().putBoolean("user_isMetricUser", true).apply();
        EventEditorActivity editor = open(new Intent().putExtra("event_types", new String[] {"weight"}));
        editor.quantity.setText("600");
        save(editor);
        // The kilogram range 14 to 453 lies inside the pound range 30 to 1000: 30 lb is about 13.6
        // kg and 1000 lb about 453.6 kg, so 600 is refused.
        assertNotNull(Screens.findText(editor, "Please enter a value between 14 and 453."));
        assertFalse(editor.isFinishing());
        editor.quantity.setText("82.5");
        save(editor);
        // 82.5 kg is stored as 181.88 lb (82.5 times 2.20462 is about 181.881). result_text and
        // the reopened editor still show kilograms.
        assertEquals(181.88, stored(editor.event.getUuid()).getQuantity(), 0.01);
        assertEquals("82.5 kg", shadowOf(editor).getResultIntent().getStringExtra("result_text"));
        assertEquals("82.5", open(new Intent().putExtra("uuid", editor.event.getUuid())).quantity.getText().toString());
    }

    @Test
    public void eventsFromOtherSourcesAreLockedAndCannotBeDeleted() {
        // A weight from another source, stored directly, opens with its value and date disabled
        // and with no delete button.
        Event fit = new Event("weight", Event.SOURCE_GOOGLE_FIT, "external", hourAgo, hourAgo);
        fit.setQuantity(170.0);
        ActivityUtils.executeTransaction(realm -> realm.insertOrUpdate(fit));
        EventEditorActivity editor = open(new Intent().putExtra("uuid", fit.getUuid()));
        assertFalse(editor.quantity.isEnabled());
        assertFalse(editor.dateButton.isEnabled());
        assertFalse(editor.deleteButton.isShown());
    }

    /**
     * A refused save is read from three things: the message shown on screen, the editor still
     * open, and no Realm event under the editor's uuid.
     */
    private void assertRefused(String[] types, Consumer<EventEditorActivity> entry, String message) {
        EventEditorActivity editor = open(new Intent().putExtra("event_types", types));
        entry.accept(editor);
        save(editor);
        assertNotNull(message, Screens.findText(editor, message));
        assertFalse(editor.isFinishing());
        assertNull(stored(editor.event.getUuid()));
        // the app shows one snackbar at a time: this one goes before the next editor's shows
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /**
     * The given extras are copied into a new editor intent. Idling the looper lets work posted
     * while the editor starts run before its fields are read.
     */
    private static EventEditorActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventEditorActivity.class).putExtras(extras);
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    private static void save(EventEditorActivity editor) {
        shadowOf(editor).clickMenuItem(R.id.action_save);
        ShadowLooper.idleMainLooper();
    }

    private Event store(String type, Consumer<Event> fill) {
        Event event = new Event(type, "lark", "manual", hourAgo, hourAgo);
        fill.accept(event);
        ActivityUtils.executeTransaction(realm -> realm.insertOrUpdate(event));
        return event;
    }

    /**
     * Returns a detached copy, so the event can still be read after the Realm instance closes, or
     * null when no event has the uuid.
     */
    private static Event stored(String uuid) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Event event = realm.where(Event.class).equalTo("uuid", uuid).findFirst();
            return event == null ? null : realm.copyFromRealm(event);
        }
    }

    /** The event as the backend holds it for the user (its recovery data), or null. */
    private static Event onServer(String uuid) {
        // Fetches the whole recovery data on each call and scans it for the uuid, so callers
        // polling it with await make one request per try.
        for (Event event : ServerInterface.getServerInterface().getRecovery().blockingGet().getEvents()) {
            if (uuid.equals(event.getUuid())) {
                return event;
            }
        }
        return null;
    }
}
