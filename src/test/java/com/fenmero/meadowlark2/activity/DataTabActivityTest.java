/*
 * Drives the data dashboards through Robolectric against a local backend. Each test starts from a
 * signed-in user with no program list or missions held in memory and the logout transaction
 * already run. Each test ends by closing the main screen, draining the main looper and running the
 * logout transaction again. Tests seed events with store, which dates them from today's reference
 * second. They reach a dashboard through open, which launches the main screen at most once per
 * test and then picks a tab. Rows are found by laying a tab's list out on a tall fixed canvas and
 * matching text, so a row off that canvas is never found.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.datatab.DataTabFragment;
import com.fenmero.meadowlark2.adapter.ActivityChunkAdapter;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.testing.ClickDebouncing;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.misc.Constants;

import io.reactivex.plugins.RxJavaPlugins;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import callbacks.LogoutAction;
import standin.server.LarkServer;

/**
 * The data dashboards (new and old) as a signed-in user opens them from the main screen's menu, with the program's
 * tabs as the server sends them; each tab lists the events stored in Realm, opens them and logs new ones with its
 * FAB; server notices that a sync brings show on the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTabActivityTest {
    /**
     * Address the user signed in with; queueNotification uses it to aim a server notice at that
     * user.
     */
    private String email;
    /**
     * Local backend, started before each test; tests queue notices on it and read back the
     * requests it recorded.
     */
    private LarkServer server;
    /**
     * Main screen, null until open or a test launches it; JUnit makes a new instance per test, so
     * open launches it once per test.
     */
    private MainActivity main;
    /** A minute into today: every event the tests store lies in today's chunk. */
    private final long today = TimeUnit.MILLISECONDS.toSeconds(LocalDate.now().toDateTimeAtStartOfDay().getMillis()) + 60;

    @Before
    public void signIn() throws Exception {
        // Resets the click debouncing so a click from an earlier test cannot swallow this test's
        // first click.
        ClickDebouncing.reset();
        email = SignedInUser.signIn();
        server = LocalBackend.start();
        UserUtils.programsList = null; // as in a new process: the program list is not loaded yet, nor the missions
        UserUtils.missionsOverview = null;
        // Runs the logout transaction before any test stores events, so the tabs show only what
        // this test stores.
        ActivityUtils.executeTransaction(LogoutAction.INSTANCE);
    }

    @After
    public void clearStore() {
        MainScreen.close();
        // Runs pending main-looper tasks after the screen closes and before the logout
        // transaction, so they do not spill into the next test.
        ShadowLooper.idleMainLooper();
        ActivityUtils.executeTransaction(LogoutAction.INSTANCE);
    }

    @Test
    public void mainMenuOpensTheDashboardOnTheProgramsTabsRemembersTheLastOneAndPassesAPurchaseBack() throws Exception {
        // The server's program has seven tabs; the bundled program in the next test has five.
        DataTabActivity dashboard = open("weight");
        assertEquals(7, dashboard.tabLayout.getTabCount()); // the server's program
        assertEquals("Log a weight measurement.", dashboard.floatingActionButton.getContentDescription());
        MainScreen.selectTab(dashboard, "activity");
        assertEquals("Log an activity", dashboard.floatingActionButton.getContentDescription());
        // Opening the dashboard again from the menu lands on activity, the last tab selected, not
        // on weight.
        DataTabActivity again = (DataTabActivity) MainScreen.openDashboard(main);
        assertEquals("activity", again.fragments.get(again.pager.getCurrentItem()).getType());

        // before the user's missions are known, the title offers the upgrade; a purchase there closes the dashboard
        // with request_code 101 for the opener
        dashboard.toolbar.toolbarTitle.performClick();
        ShadowActivity.IntentForResult upsell = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(InAppPurchaseActivity.class.getName(), upsell.intent.getComponent().getClassName());
        // A RESULT_OK from the purchase screen finishes the dashboard and puts request_code 101 in
        // its result intent.
        shadowOf(dashboard).receiveResult(upsell.intent, Activity.RESULT_OK, null);
        assertTrue(dashboard.isFinishing());
        assertEquals(101, shadowOf(dashboard).getResultIntent().getIntExtra("request_code", 0));
    }

    @Test
    public void dashboardOpenedBeforeTheProgramsAreFetchedShowsTheBundledProgram() throws Exception {
        // as in a new process that a link opens on the dashboard before the main screen loaded the programs
        UserUtils.programsList = null;
        // Clearing the saved preference as well as the field leaves only the program bundled with
        // the app, which has five tabs.
        UserUtils.getAppPreferences().edit().remove("programs_list").commit();
        // A plain Activity opens the dashboard through navigate, as a link would, with no main
        // screen running.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.navigate(opener, "data", "sleep");
        DataTabActivity dashboard = (DataTabActivity) MainScreen.started(opener);
        assertEquals(5, dashboard.tabLayout.getTabCount());
        assertEquals("sleep", tab(dashboard).getType());
    }

    @Test
    public void serverNoticeComesWithTheNextSyncAndItsActionStartsThatChat() throws Exception {
        DataTabActivity dashboard = open("weight");
        // The notice is only handed out with the next sync; its action is a chat action for
        // group_tip.
        server.queueNotification(email, "{\"text\":\"A new tip is ready\","
                + "\"action\":{\"type\":\"chat\",\"text\":\"Read it\",\"group\":\"group_tip\"}}");
        // the user logs a weight, which is synced
        dashboard.floatingActionButton.performClick();
        EventEditorActivity editor = (EventEditorActivity) MainScreen.started(dashboard);
        editor.quantity.setText("180");
        // Saving the weight triggers the sync, and await polls until the notice's text is on the
        // dashboard.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        SignedInUser.await(() -> Screens.findText(dashboard, "A new tip is ready") != null);
        assertTrue(dashboard.snackbar.isShown());

        Screens.click(dashboard, "Read it");
        assertTrue(dashboard.isFinishing());
        assertEquals("group_tip", shadowOf(dashboard).getResultIntent().getStringExtra("group"));
        // Replays the dashboard's result on the main screen, as the system would, so the main
        // screen asks the server for that chat.
        shadowOf(main).receiveResult(dashboard.getIntent(), shadowOf(dashboard).getResultCode(), shadowOf(dashboard).getResultIntent());
        SignedInUser.await(() -> "group_tip".equals(lastConversationAsked()));
        assertEquals("group_tip", lastConversationAsked());
    }

    @Test
    public void oldDashboardShowsTheProfileAndTheTabs() throws Exception {
        // With the new-dashboard flag off before the main screen launches, the menu opens
        // DataTabOldActivity instead.
        UserUtils.setBooleanPreference("dashboard_isUsingNewDashboard", false);
        main = MainScreen.launch();
        SignedInUser.serverSetting("user_firstName", "Robin");
        store("weight", e -> e.setQuantity(181.0));
        UserUtils.setLastVisitedDataTab("weight");
        DataTabOldActivity dashboard = (DataTabOldActivity) MainScreen.openDashboard(main);
        assertEquals("Robin", dashboard.toolbarTitle.getText().toString());
        assertEquals(7, dashboard.tabLayout.getTabCount());
        assertEquals("Upgrade to Lark \u3009", dashboard.userProgramButton.getText().toString());
        assertNotNull(row(dashboard.tabFragments.get(dashboard.pager.getCurrentItem()), "181"));
        dashboard.floatingActionButton.performClick();
        // On the old dashboard the FAB passes just the current tab's type, here weight.
        assertArrayEquals(new String[] {"weight"}, shadowOf(dashboard).getNextStartedActivity().getStringArrayExtra("event_types"));

        // a new profile photo picked in the chooser is saved and shown
        ShadowLooper.idleMainLooper(); // ends the debouncing of the click above
        dashboard.profileImage.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(dashboard).getNextStartedActivityForResult();
        // 111 is the request code the profile photo chooser is started with.
        assertEquals(111, chooser.requestCode);
        Uri picked = Uri.parse("content://media/external/images/1");
        // The picked URI is backed by picture(), so the dashboard can read and decode a real PNG
        // from it.
        shadowOf(dashboard.getContentResolver()).registerInputStreamSupplier(picked, DataTabActivityTest::picture);
        shadowOf(dashboard).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
        assertTrue(new File(dashboard.getFilesDir(), "profile_photo.jpg").length() > 0);
        assertTrue(dashboard.profileImage.getDrawable() instanceof BitmapDrawable);

        // the first tab shown, then the last: the first tab's view is let go, and a weight saved then shows on the weight tab
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Rx errors raised while switching tabs or by the later store update are captured rather
        // than thrown; the handler is reset before asserting so it does not reach other tests.
        RxJavaPlugins.setErrorHandler(failure::set);
        dashboard.pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        dashboard.pager.setCurrentItem(dashboard.tabFragments.size() - 1);
        ShadowLooper.idleMainLooper();
        store("weight", e -> e.setQuantity(176.0));
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.setErrorHandler(null);
        assertNull(failure.get());
        // The weight tab is looked up by type, because the pager now shows the last tab.
        DataTabFragment weight = dashboard.tabFragments.stream().filter(tab -> "weight".equals(tab.getType())).findFirst().get();
        assertNotNull(row(weight, "176"));
    }

    @Test
    public void activityTabSumsTheDayAndOpensTheDaysEvents() throws Exception {
        // Start 1800 s before the end, so the walk lasts 30 minutes and today's row sums to 30m.
        store("walking", e -> e.setStartTime(today - 1800));
        DataTabActivity dashboard = open("activity");
        row(tab(dashboard), "30m").performClick();
        Intent day = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EventsChunkActivity.class.getName(), day.getComponent().getClassName());
        assertArrayEquals(Event.ACTIVE_EVENTS, day.getStringArrayExtra("event_types"));
        // The window must hold the reference second: start_time at or before it, end_time after
        // it.
        assertTrue(day.getLongExtra("start_time", 0) <= today && today < day.getLongExtra("end_time", 0));
        assertFabOpensEditorFor(dashboard, Event.ACTIVE_EVENTS);
    }

    @Test
    public void dayListKeepsTheDaysRealActivitiesOpensThemAndAddsToThatDay() throws Exception {
        Event walk = store("walking", e -> e.setStartTime(today - 1800));
        Event enteredMinute = store("running", e -> e.setStartTime(today - 60));
        // An externally sourced minute; the day list leaves it out while keeping the manually
        // entered running minute, so two events remain.
        Event recordedMinute = new Event("walking", Event.SOURCE_GOOGLE_FIT, "external", today - 60, today);
        ActivityUtils.executeTransaction(realm -> realm.insertOrUpdate(recordedMinute));
        DataTabActivity dashboard = open("activity");
        // The day's row is found by its date header, formatted and upper-cased as the list prints
        // it.
        row(tab(dashboard), Constants.dayMonthFormat.print(LocalDate.now()).toUpperCase()).performClick();
        EventsChunkActivity day = Robolectric.buildActivity(EventsChunkActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();

        List<Event> listed = ((ActivityChunkAdapter) day.list.getAdapter()).events;
        assertEquals(2, listed.size());
        // The walk starts 1800 s before today's reference second and the run 60 s before, and the
        // walk is listed first.
        assertEquals(walk.getUuid(), listed.get(0).getUuid());
        assertEquals(enteredMinute.getUuid(), listed.get(1).getUuid());
        day.list.getChildAt(0).performClick();
        assertEquals(walk.getUuid(), shadowOf(day).getNextStartedActivity().getStringExtra("uuid"));
        // Ends the debouncing of the row click, so the FAB click below is not ignored.
        ShadowLooper.idleMainLooper();
        day.floatingActionButton.performClick();
        Intent add = shadowOf(day).getNextStartedActivity();
        assertArrayEquals(Event.ACTIVE_EVENTS, add.getStringArrayExtra("event_types"));
        assertEquals(LocalDate.now(), add.getSerializableExtra("date"));

        // A walk stored while the day list is open shows once the looper runs, bringing the list
        // to three rows.
        store("biking", e -> e.setStartTime(today - 600));
        ShadowLooper.idleMainLooper();
        assertEquals(3, day.list.getAdapter().getItemCount());
    }

    @Test
    public void glucoseTabListsReadingsButNotIgnoredOnes() throws Exception {
        Event reading = store("bloodGlucose", e -> e.setQuantity(123.0));
        store("bloodGlucose", e -> {
            e.setQuantity(321.0);
            e.setIgnored(true);
        });
        DataTabActivity dashboard = open("bloodGlucose");
        // The ignored 321 reading must have no row at all, not just a hidden one.
        assertNull(row(tab(dashboard), "321"));
        row(tab(dashboard), "123").performClick();
        assertEquals(reading.getUuid(), shadowOf(dashboard).getNextStartedActivity().getStringExtra("uuid"));
        assertFabOpensEditorFor(dashboard, "bloodGlucose");
    }

    @Test
    public void bloodPressureTabListsReadings() throws Exception {
        Event reading = store("bloodPressure", e -> {
            e.setSystolicBloodPressure(131.0);
            e.setDiastolicBloodPressure(82.0);
        });
        DataTabActivity dashboard = open("bloodPressure");
        // Systolic and diastolic values are shown together on one row as 131/82.
        row(tab(dashboard), "131/82").performClick();
        assertEquals(reading.getUuid(), shadowOf(dashboard).getNextStartedActivity().getStringExtra("uuid"));
        assertFabOpensEditorFor(dashboard, "bloodPressure");
    }

    @Test
    public void foodTabMarksTheMealsOfEachDayAndOpensTheDaysMeals() throws Exception {
        store("meal", e -> {
            e.setSubType("lunch");
            e.setNote("soup and bread");
        });
        DataTabActivity dashboard = open("food");
        // The food tab's day row is matched by its content description, which names each meal as
        // logged or not logged.
        View day = row(tab(dashboard), "Breakfast not logged, Lunch logged, Dinner not logged");
        day.performClick();
        Intent meals = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EventsChunkActivity.class.getName(), meals.getComponent().getClassName());
        assertArrayEquals(new String[] {"meal"}, meals.getStringArrayExtra("event_types"));
        assertFabOpensEditorFor(dashboard, "meal");
    }

    @Test
    public void goodThingTabListsNotes() throws Exception {
        Event note = store("goodThing", e -> {
            e.setSubType("other");
            e.setNote("a nice walk");
        });
        DataTabActivity dashboard = open("goodThing");
        // The click goes to the row's container view, not to the row itself.
        row(tab(dashboard), "a nice walk").findViewById(R.id.container).performClick();
        assertEquals(note.getUuid(), shadowOf(dashboard).getNextStartedActivity().getStringExtra("uuid"));
        assertFabOpensEditorFor(dashboard, "goodThing");
    }

    @Test
    public void sleepTabShowsNightsAndOpensTheNightOrANewOneForADayWithout() throws Exception {
        // 7 h 59 min 45 s: whole minutes, rounded
        Event night = store("sleep", e -> e.setStartTime(today - TimeUnit.HOURS.toSeconds(8) + 15));
        DataTabActivity dashboard = open("sleep");
        row(tab(dashboard), "8h 0m").performClick();
        assertEquals(night.getUuid(), shadowOf(dashboard).getNextStartedActivity().getStringExtra("uuid"));
        // A No data row stands for an earlier day without a night; tapping it opens the editor
        // dated that day.
        row(tab(dashboard), "No data").performClick();
        Intent newNight = shadowOf(dashboard).getNextStartedActivity();
        assertArrayEquals(new String[] {"sleep"}, newNight.getStringArrayExtra("event_types"));
        assertTrue(((LocalDate) newNight.getSerializableExtra("date")).isBefore(LocalDate.now()));
        assertFabOpensEditorFor(dashboard, "sleep");
    }

    @Test
    public void weightTabListsReadingsAndFollowsTheStore() throws Exception {
        Event reading = store("weight", e -> e.setQuantity(181.0));
        DataTabActivity dashboard = open("weight");
        row(tab(dashboard), "181").performClick();
        assertEquals(reading.getUuid(), shadowOf(dashboard).getNextStartedActivity().getStringExtra("uuid"));
        // Stored after the tab is shown; the tab picks it up from the store once the looper runs.
        store("weight", e -> e.setQuantity(176.0));
        ShadowLooper.idleMainLooper();
        assertNotNull(row(tab(dashboard), "176"));
        assertFabOpensEditorFor(dashboard, "weight");

        // where weights may only come from a scale, the tab offers no manual entry
        UserUtils.getFunctionPreferences().edit().putBoolean("allowManualLoggingForWeight", false).apply();
        // A fresh dashboard reads the preference, so its FAB stays hidden.
        assertFalse(open("weight").floatingActionButton.isShown());
    }

    /** A 400 x 300 picture, as a gallery app hands one over. */
    private static InputStream picture() {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
            return new ByteArrayInputStream(png.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stores a manual event of the type that ends a minute into today. */
    private Event store(String type, Consumer<Event> fill) {
        // Start and end both begin at today's reference second; fill may move the start earlier,
        // and the duration is then the gap back to it.
        Event event = new Event(type, "lark", "manual", today, today);
        fill.accept(event);
        // insertOrUpdate replaces an event with the same key instead of failing.
        ActivityUtils.executeTransaction(realm -> realm.insertOrUpdate(event));
        return event;
    }

    /** The dashboard that the main screen's profile item opens, on the tab that the user taps. */
    private DataTabActivity open(String tab) throws Exception {
        // Launches the main screen lazily so a test that set preferences first still gets them,
        // and later calls reuse it.
        if (main == null) {
            main = MainScreen.launch();
        }
        DataTabActivity dashboard = (DataTabActivity) MainScreen.openDashboard(main);
        // Selecting the tab also records it as the last visited one, which the next opening of the
        // dashboard uses.
        MainScreen.selectTab(dashboard, tab);
        return dashboard;
    }

    /** The name of the last conversation that this user asked the server for. */
    private String lastConversationAsked() {
        String name = null;
        // Scans every recorded request and keeps the last one from this user; the result is null
        // if there is none, or if its body has no convoName.
        for (JsonNode request : server.recorded("convo/generateConversation")) {
            if (request.path("userId").asInt() == UserUtils.getUserId()) {
                name = request.path("body").path("convoName").asText(null);
            }
        }
        return name;
    }

    private static DataTabFragment tab(DataTabActivity dashboard) {
        // Fragment of the tab the pager currently shows.
        return dashboard.fragments.get(dashboard.pager.getCurrentItem());
    }

    /**
     * Asserts the FAB is visible, then that one click starts the event editor with exactly the
     * given types in that order.
     */
    private static void assertFabOpensEditorFor(DataTabActivity dashboard, String... types) {
        assertTrue(dashboard.floatingActionButton.isShown());
        ShadowLooper.idleMainLooper(); // ends the debouncing of an earlier click
        dashboard.floatingActionButton.performClick();
        Intent editor = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EventEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(types, editor.getStringArrayExtra("event_types"));
    }

    /** The first row of the tab's list that shows the text (or says it in its description), laid out tall. */
    private static View row(DataTabFragment tab, String text) {
        View root = tab.getView();
        // Measuring and laying out at 480 x 6000 px lets the RecyclerView bind enough rows for
        // each test's data; without a layout it would have no child views.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 6000);
        // On some tabs the fragment's root is the list itself; otherwise it is the list view, or
        // food_list on the food tab.
        RecyclerView list = root instanceof RecyclerView ? (RecyclerView) root : root.findViewById(R.id.list);
        if (list == null) {
            list = root.findViewById(R.id.food_list);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row matches if its description contains the text, a null description counting as
            // the string null, or if any visible text view in it shows exactly that text.
            if (String.valueOf(row.getContentDescription()).contains(text) || shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Searches depth-first; a text view matches only when visible with exactly equal text, and
     * only the text view's own visibility is checked.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
