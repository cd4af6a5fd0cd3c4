/*
 * Runs push commands through MainActivity the way a notification tap delivers them and checks what
 * each command did. A backend is started once for the class. The test stores a sleep event in
 * Realm, then creates MainActivity with a launch intent whose "commands" extra holds five
 * commands, and waits until the meal screen has started. It then checks the data tab, the
 * custom-tab link, the meal screen's extras, the confirmed sleep, the update token and the tracked
 * link visit. Two later new intents test commands that arrive while the screen shows.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.UpdateToken;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.realm.Realm;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Commands that reach the conversation (ConversationFragment.handleCommand) as a push notification's tap delivers
 * them: in the launch intent's "commands" (kept until the conversation shows, then run in it), or in a
 * new intent while it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCommandsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
        // The outside URL takes whatever lark.server_url holds once the backend has started, so
        // link-visit tracking posts reach the backend that records them, which the polling loop
        // near the end reads.
        System.setProperty("lark.outside_url", System.getProperty("lark.server_url"));
    }

    /** What the app started so far, in order. */
    static List<Intent> started(MainActivity main) {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity removes one intent per call and returns null once none is left,
        // so this drains the queue; a second call straight after returns an empty list.
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            intents.add(next);
        }
        return intents;
    }

    /** What the app started until it started the screen, waiting for that up to 10 s. */
    static List<Intent> startedUntil(MainActivity main, Class<?> screen) throws InterruptedException {
        List<Intent> intents = new ArrayList<>();
        // Each poll adds newly started intents to the same list, so nothing drained by an earlier
        // poll is lost; the wait ends once any collected intent names the screen's class.
        SignedInUser.await(() -> {
            intents.addAll(started(main));
            return intents.stream().anyMatch(intent -> intent.getComponent() != null
                    && screen.getName().equals(intent.getComponent().getClassName()));
        });
        return intents;
    }

    static Intent find(List<Intent> intents, String what) {
        for (Intent intent : intents) {
            // && binds before ||, so an intent matches either by its data string (links such as
            // web or store URLs) or by its component class name (screens); the first match in
            // start order is returned.
            if (what.equals(intent.getDataString()) || intent.getComponent() != null && what.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + what + " in " + intents);
    }

    /** A browser on the device, which opens web pages. */
    static void installBrowser() throws Exception {
        // Registers one activity with a VIEW filter for http and https, so link commands can
        // resolve to a browser; WebViewActivityTest has none and its link opens the store instead.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void pushCommandsRunInTheConversation() throws Exception {
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        installBrowser();
        SignedInUser.signIn();
        MainActivity.conversationFragment = null; // the app's process starts: no screen of an earlier test holds it
        String sleep = UUID.randomUUID().toString();
        // The event is stored under a random uuid so the confirmSleep command, which names the
        // same uuid, updates this row and not one left by another test.
        Event night = ServerInterface.getObjectMapper().readValue(
                "{\"uuid\":\"" + sleep + "\",\"e\":\"sleep\",\"st\":1700000000,\"et\":1700028800}", Event.class);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insertOrUpdate(night));
        }
        // The link carries the uuid too, so the tracking search below matches only this run's
        // visit.
        String tips = "https://coach.example/tips/" + sleep;

        // tapped while the app was closed: kept until the conversation shows, then run in order
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("google.message_id", "m-1")
                .putExtra("commands", "[{\"type\":\"navigate\",\"pageName\":\"data\",\"subPageName\":\"steps\"},"
                        + "{\"type\":\"openLink\",\"url\":\"" + tips + "\"},{\"type\":\"confirmSleep\",\"uuid\":\"" + sleep + "\"},"
                        + "{\"type\":\"showEvent\",\"event\":{\"uuid\":\"m-" + sleep + "\",\"e\":\"dayMealsAssessment\",\"st\":1700000000,"
                        + "\"et\":1700086400}},{\"type\":\"brandNewCommand\"}]");
        // setup() takes the activity through create, start and resume, but the kept commands run
        // only after the conversation shows, so the test polls instead of checking at once.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        MainActivity main = controller.get();
        // The meal screen comes from the fourth command, showEvent; since kept commands run in
        // order, the navigate and openLink screens have been started by then.
        List<Intent> started = startedUntil(main, Meals2ChunkActivity.class);

        find(started, DataTabActivity.class.getName());
        // The navigate command's subPageName is stored as the last visited data tab.
        assertEquals("steps", UserUtils.getPersistentPreferences().getString("last_visited_data_tab", null));
        // The link opens as a custom tab, which the session extra on its intent shows.
        assertTrue(find(started, tips).hasExtra("android.support.customtabs.extra.SESSION"));
        Intent meals = find(started, Meals2ChunkActivity.class.getName());
        // end_time is the showEvent event's et value, 1700086400, and the meal screen opens not
        // editable.
        assertEquals(1700086400L, meals.getLongExtra("end_time", 0));
        assertFalse(meals.getBooleanExtra("is_editable", true));
        try (Realm realm = Realm.getDefaultInstance()) {
            Event confirmed = realm.where(Event.class).equalTo("uuid", sleep).findFirst();
            // The confirmation is read by turning the stored event back into JSON, where its f
            // field must be 1; an UpdateToken whose startTime is the sleep's st, 1700000000, must
            // exist as well.
            assertEquals(1, ServerInterface.getObjectMapper().valueToTree(confirmed).path("f").asInt());
            assertNotNull(realm.where(UpdateToken.class).equalTo("startTime", 1700000000L).findFirst());
        }
        String channel = null;
        // Polls up to 100 times, 50 ms apart, so about 5 s, because the tracking post arrives
        // after the link opened; if several visits match, the last one's channel is kept.
        for (int i = 0; i < 100 && channel == null; i++) {
            Thread.sleep(50);
            for (JsonNode visit : LocalBackend.start().recorded("iframe-survey-url-tracking")) {
                if (tips.equals(visit.path("body").path("url").asText())) {
                    channel = visit.path("body").path("channel").asText();
                }
            }
        }
        // A tap's visit carries pushNotification, unlike appConvo for a link opened inside the
        // conversation in WebViewActivityTest.
        assertEquals("pushNotification", channel);
        // the kept commands ran once
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("commands"));

        // tapped while the conversation shows: run at once; the confetti is three bursts over the screen for five seconds
        ViewGroup content = main.findViewById(R.id.content);
        // The count is taken before the new intent so the confetti can be checked as a difference:
        // views + 3 for the three bursts, then views again once they end.
        int views = content.getChildCount();
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("google.message_id", "m-2")
                .putExtra("commands", "[{\"type\":\"showStoryline\"},{\"type\":\"showReviewRequest\"},{\"type\":\"showConfetti\"}]"));
        assertEquals(views + 3, content.getChildCount());
        // A command delivered by new intent also sets refreshOnPush on the screen.
        assertTrue(main.refreshOnPush);
        // Advancing the main looper 6 s, past the five seconds the confetti lasts, runs its
        // delayed removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(views, content.getChildCount());
        List<Intent> next = started(main);
        find(next, DataTabActivity.class.getName());
        // showStoryline opens the data tab on goodThing.
        assertEquals("goodThing", UserUtils.getPersistentPreferences().getString("last_visited_data_tab", null));
        // With activity checks off, Robolectric starts the market URI whether or not anything
        // handles it, so the review request's first choice appears here.
        find(next, "market://details?id=com.fenmero.meadowlark2");

        // without the store app, the review request opens the store's web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Once activities are checked, the market URI has no handler and its start fails; the app
        // falls back to the store's web URL, which the browser installed above handles.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("commands", "[{\"type\":\"showReviewRequest\"}]"));
        find(started(main), "http://play.google.com/store/apps/details?id=com.fenmero.meadowlark2");
    }
}
