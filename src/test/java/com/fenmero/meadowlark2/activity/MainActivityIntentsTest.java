/*
 * Launches MainActivity under Robolectric with a launcher intent or custom-scheme view links, then
 * checks what it stores, which activity it starts next, and what its start-up task logs. Link data
 * is queued on the local backend before launch, and the test polls for the values derived from it,
 * because they are stored asynchronously. Each activity is built through screen(), which records
 * its controller so that closeScreens can close all of them after the test. The backend and Play
 * services are set up before every test.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.OutsideHosts;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * What MainActivity, the launcher activity, does with what it is opened with: deep links, partner links, and its start-up
 * task (a push's commands: ConversationCommandsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityIntentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only controllers built through screen() are added here; an activity built directly would be
     * left open by closeScreens.
     */
    private final List<ActivityController<MainActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalBackend.start();
        PlayServicesDevice.install(app);
    }

    /** The screens end with the test, as the system ends them. */
    @After
    public void closeScreens() {
        // close() drives each activity through its remaining lifecycle to destroy, in the order
        // the activities were built.
        screens.forEach(ActivityController::close);
    }

    @Test
    public void branchLinkDataOfTheStartIsStoredAndItsCommandsKeptForTheConversation() throws Exception {
        // The payload carries a discount id, an offer duration in seconds, a partner, auto-login
        // credentials, a referrer name, a join-time placeholder and a command list.
        JSONObject data = new JSONObject().put("discount_id", 7).put("offer_duration", 3600).put("partner", "sydney")
                .put("autoLoginCode", "code-1").put("username", "ann@example.com").put("referrer_name", "Ann")
                .put("campaign_joinedAt", "$$(currentTimestamp)")
                .put("commands", new JSONArray().put(new JSONObject().put("type", "openLink").put("url", "https://www.app.example/")));
        // the link the app is opened with; Branch keeps its data as an escaped string, and its service (at
        // lark.outside_url) answers the session start with it
        OutsideHosts.pointAtBackend().queueBranchLink(new JSONObject().put("data", data.toString().replace("\"", "\\\"")).toString());

        // Resuming the launcher activity fetches the queued link data. The wait below is needed
        // because the preferences fill in later.
        screen(launcher()).setup();
        SignedInUser.await(() -> UserUtils.getAutoLoginCode() != null);
        // The placeholder is stored as a seconds timestamp near now. Reading it through Number
        // accepts either an Integer or a Long.
        int joinedAt = ((Number) UserUtils.getPreferenceValue("campaign_joinedAt")).intValue();
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - joinedAt) < 60);
        assertEquals(7, ((Number) UserUtils.getPreferenceValue("account_discountId")).intValue());
        // The expiration is the join time plus offer_duration; for example, joinedAt 1000 gives
        // 4600. The delta of 60 allows the two to be taken a few seconds apart.
        assertEquals(joinedAt + 3600, ((Number) UserUtils.getPreferenceValue("account_discountExpirationTimestamp")).intValue(), 60);
        // The referrer name is not kept under its own key.
        assertNull(UserUtils.getPreferenceValue("referrer_name"));
        // The link's partner becomes the installation source.
        assertEquals("sydney", UserUtils.getInstallationSource());
        assertEquals("code-1", UserUtils.getAutoLoginCode());
        assertEquals("ann@example.com", UserUtils.getUsername());
        // signed out, the link's commands wait for the conversation, marked as coming from Branch
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("commands", "").contains("\"channel\":\"branch\""));
    }

    @Test
    public void branchLinkOfASignedInUserRunsItsCommandsOnceInTheConversation() throws Exception {
        PushCommandsTest.installBrowser();
        SignedInUser.signIn();
        String page = "https://www.app.example/welcome";
        JSONObject data = new JSONObject().put("commands", new JSONArray()
                .put(new JSONObject().put("type", "openLink").put("url", page))
                .put(new JSONObject().put("type", "navigate").put("pageName", "data").put("subPageName", "sleep")));
        OutsideHosts.pointAtBackend().queueBranchLink(new JSONObject().put("data", data.toString().replace("\"", "\\\"")).toString());

        MainActivity.conversationFragment = null; // as in a new app process
        MainActivity main = screen(launcher()).setup().get();
        // Collects started intents until one for DataTabActivity appears. openLink should have
        // started a view intent for the page, and navigate the dashboard.
        List<Intent> started = PushCommandsTest.startedUntil(main, DataTabActivity.class);
        PushCommandsTest.find(started, page);
        Intent dashboard = PushCommandsTest.find(started, DataTabActivity.class.getName());
        // The dashboard intent is built into a real activity to check that subPageName selected
        // the sleep tab.
        DataTabActivity tabs = Robolectric.buildActivity(DataTabActivity.class, dashboard).setup().get();
        assertEquals("sleep", tabs.fragments.get(tabs.pager.getCurrentItem()).getType());
        // Exactly one started intent for the page shows that the command list ran once.
        assertEquals(1, started.stream().filter(intent -> page.equals(intent.getDataString())).count());
    }

    @Test
    public void partnerStartLinkOfASignedOutUserLeadsToTheStartScreen() throws Exception {
        // A custom-scheme link with the browsable category, the form in which a browser delivers
        // it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.fenmero.meadowlark2://start?source=Sydney"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest resolves this link to MainActivity before the test launches it
        // directly.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo.name);
        MainActivity main = screen(link).setup().get();

        // Signed out, the link leads MainActivity to start StartUpActivity next.
        Intent next = Launches.next(main);
        assertNotNull(next);
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());

        // a code link that names no partner in its path, too
        MainActivity coded = screen(new Intent(Intent.ACTION_VIEW, Uri.parse("com.fenmero.meadowlark2://receive-code"))
                .addCategory(Intent.CATEGORY_BROWSABLE)).setup().get();
        // A link with no partner query parameter takes the same route.
        next = Launches.next(coded);
        assertNotNull(next);
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startUpDeviceInfoTaskRunsAndStoresNothingWithoutTheAdvertisingIdService() throws Exception {
        SignedInUser.signIn();
        // A copy-on-write list lets messages logged from other threads be read while the await
        // below iterates it.
        List<String> log = new CopyOnWriteArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        };
        Timber.plant(tree);
        // The tree is uprooted in finally, so later tests do not keep logging into this list even
        // if an assertion fails.
        try {
            screen(launcher()).setup();
            // Waiting for this message shows that the task ran as far as the failed advertising id
            // lookup; the assertions after it check that nothing was stored.
            SignedInUser.await(() -> log.stream().anyMatch(message -> message.startsWith("Cannot retrieve Advertising Id")));
            assertTrue(log.stream().anyMatch(message -> message.startsWith("Cannot retrieve Advertising Id")));
            // the id, the address and the model are stored together or not at all
            assertNull(UserUtils.getServerPreferences().getString("device_IPAddressOnInstall", null));
            assertNull(UserUtils.getServerPreferences().getString("device_model", null));
        } finally {
            Timber.uproot(tree);
        }
    }

    private ActivityController<MainActivity> screen(Intent intent) {
        // Only builds the controller; each caller chooses when to run setup.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent);
        screens.add(screen);
        return screen;
    }

    private Intent launcher() {
        // setPackage keeps the launcher intent to this app's own activities.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }
}
