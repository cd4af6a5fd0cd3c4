/*
 * Tests the referral screens, the two share-app commands and the missions screens under
 * Robolectric, mostly against LocalBackend with a signed-in user. Settings rows are tapped with
 * CommandRow. Each screen a tap starts is read from the shadow's next started activity and built
 * with setup, so the tests walk from screen to screen by hand. Missions state lives in the static
 * UserUtils.missionsOverview and missionsList: the screens and UserUtils fill them, and the tests
 * wait on them and clear them after each test.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.MissionDetailAdapter;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.MissionsOverview;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.CommandRow;
import com.fenmero.meadowlark2.testing.Dialogs;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.ReferralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The referral program, sharing the app and the missions. */
@RunWith(RobolectricTestRunner.class)
public class EngagementTest {
    /**
     * These fields are static and outlive a test. Without nulling them, the next test's waits for
     * them to be non-null would pass at once on stale data.
     */
    @After
    public void forgetMissions() {
        UserUtils.missionsOverview = null;
        UserUtils.missionsList = null;
    }

    /**
     * Exact specs of 480 by 1600 lay out enough rows for getChildAt to reach the rows the tests
     * click. Unlaid-out lists have no children.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void referralScreenShowsTheProgramAndListsTheReferredFriendsWithTheirRewards() throws Exception {
        LocalBackend.start();
        // A friend signed up with this user's referral link
        SignedInUser.signIn();
        // The first sign-in is the referrer. Its id and token are kept so the test can switch back
        // to it after the friend signs up.
        int referrer = UserUtils.getUserId();
        String referrerToken = UserUtils.getLarkToken();
        // The second sign-in is the friend, who gets the referrer's id and the first name Ann.
        // Marking both keys dirty and awaiting completion has them reach the backend before the
        // switch back.
        SignedInUser.signIn();
        int friend = UserUtils.getUserId();
        UserUtils.getServerPreferences().edit().putInt("referral_referrerId", referrer).putString("user_firstName", "Ann").apply();
        UserUtils.markPreferenceDirty("referral_referrerId");
        UserUtils.markPreferenceDirty("user_firstName");
        SignedInUser.complete(UserUtils.listenForCompletion());
        // Restoring the referrer's token and user_id makes the rest of the test run as the
        // referrer. referral_history holds Ann as the one referred friend.
        UserUtils.getAppPreferences().edit().putString("lark.user.token", referrerToken).apply();
        UserUtils.getServerPreferences().edit().putInt("user_id", referrer)
                .putString("referral_history", "[{\"referredUserFirstName\":\"Ann\"}]").apply();

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Tapping the showReferral command only starts ReferralActivity. Its intent is kept so the
        // same screen can be opened again offline at the end.
        PreferenceActivity settings = CommandRow.tap("{\"type\":\"$$(showReferral)\"}");
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class, open).setup().get();
        // The program loads asynchronously and is stored under referral_program;
        // loadReferralProgram then reads it from there.
        SignedInUser.await(() -> UserUtils.getAppPreferences().contains("referral_program"));
        assertEquals("Give a friend a month of coaching", ReferralUtils.loadReferralProgram().getSubtitle());

        // The invite link is the long link that Branch builds with the app's key when its service can't be reached
        // (Android grants the INTERNET permission of the manifest at install); it carries the referrer, and is copied
        // and sent as shown
        SignedInUser.await(() -> referral.link.getText().length() > 0);
        String link = referral.link.getText().toString();
        assertTrue(link, link.startsWith("https://bnc.lt/a/key_live_placeholder?channel=app&feature=referral&"));
        // The link's data parameter is Base64-encoded JSON. Its own data field is a JSON string
        // that holds referral_referrerId, hence the escaped quotes in the expected text.
        String data = new String(Base64.getDecoder().decode(Uri.parse(link).getQueryParameter("data")), StandardCharsets.UTF_8);
        assertTrue(data, data.contains("\"data\":\"{\\\"referral_referrerId\\\":" + referrer + "}\""));
        // Clicking the link row puts the link on the clipboard unchanged.
        referral.linkContainer.performClick();
        ClipboardManager clipboard = (ClipboardManager) referral.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        referral.sendInvites.performClick();
        // Send invites starts a chooser-style intent. The share intent inside EXTRA_INTENT carries
        // the share text with the link filled in.
        Intent share = Shadows.shadowOf(referral).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(referral.getString(R.string.branch_referral_share_text, link), share.getStringExtra(Intent.EXTRA_TEXT));

        // The friends who signed up, and one friend's reward
        assertEquals(View.VISIBLE, referral.viewReferrals.getVisibility());
        referral.viewReferrals.performClick();
        ReferralTotalActivity total = Robolectric.buildActivity(ReferralTotalActivity.class,
                Shadows.shadowOf(referral).getNextStartedActivity()).setup().get();
        SignedInUser.await(() -> total.referralsListView.getAdapter() != null);
        // One row, for the single friend who signed up.
        assertEquals(1, total.referralsListView.getAdapter().getItemCount());
        layOut(total.referralsListView);
        total.referralsListView.getChildAt(0).performClick();
        Intent details = Shadows.shadowOf(total).getNextStartedActivity();
        assertEquals(ReferralDetailsActivity.class.getName(), details.getComponent().getClassName());
        ReferralDetailsActivity reward = Robolectric.buildActivity(ReferralDetailsActivity.class, details).setup().get();
        assertEquals("Ann", reward.referral.getReferredUserFirstName());
        assertEquals("You earned a free month", reward.titleRewardItem.getText().toString());
        // The claim code joins MONTH, the referrer id and the friend id; for example, referrer 5
        // and friend 6 give MONTH-5-6.
        assertEquals("MONTH-" + referrer + "-" + friend, reward.claimCode.getText().toString());

        // After a restart, the screen opened offline holds the program it stored, not the list
        ReferralUtils.referralProgram = null;
        Shadows.shadowOf((ConnectivityManager) referral.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReferralActivity again = Robolectric.buildActivity(ReferralActivity.class, open).setup().get();
        assertEquals("Give a friend a month of coaching", again.referralProgram.getSubtitle());
    }

    @Test
    public void sharingTheAppOpensAppInvitesWithTheAppsInvitation() throws Exception {
        // Both share commands must start the same invitation, so one loop checks each of them.
        for (String command : new String[] {"$$(shareApp)", "$$(proShareApp)"}) {
            PreferenceActivity settings = CommandRow.tap("{\"type\":\"" + command + "\"}");
            // The invitation is started for a result, so it is read with
            // getNextStartedActivityForResult, not getNextStartedActivity.
            Intent invite = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
            assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", invite.getAction());
            assertEquals("com.google.android.gms", invite.getPackage());
            assertEquals(settings.getString(R.string.app_invites_title), invite.getStringExtra("com.google.android.gms.appinvite.TITLE"));
            assertEquals(settings.getString(R.string.app_invites_call_to_action),
                    invite.getStringExtra("com.google.android.gms.appinvite.BUTTON_TEXT"));
            assertEquals(Uri.parse("https://www.app.example/"), invite.getParcelableExtra("com.google.android.gms.appinvite.DEEP_LINK_URL"));
        }
    }

    private static String raw(int id) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The screen that from started, built. */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        // Fails unless the next started intent targets the expected class, then builds that screen
        // from it. Each call consumes one started intent, so calls must follow the order in which
        // screens were started.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theDataTabOpensTheProgramsMissionsAndOneMissionsDetail() throws Exception {
        LocalBackend.start();
        SignedInUser.signIn();
        // Both flags are set before the data tab opens, for the dashboard and mission screens
        // walked through below.
        UserUtils.setBooleanPreference("dashboard_isUsingNewDashboard", true);
        UserUtils.getSecretPreferences().edit().putBoolean("use_new_mission_ui", true).apply();
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // The dashboard fetches the user's missions; opened again, its title leads to them
        ActivityUtils.openDataTab(opener, null);
        // The first dashboard only starts the missions fetch and is not used again. The second
        // opens once missionsOverview is filled.
        started(opener, DataTabActivity.class);
        SignedInUser.await(() -> UserUtils.missionsOverview != null);
        ActivityUtils.openDataTab(opener, null);
        DataTabActivity dashboard = started(opener, DataTabActivity.class);
        dashboard.toolbar.toolbarTitle.performClick();

        MissionsOverviewActivity list = started(dashboard, MissionsOverviewActivity.class);
        // The toolbar title turns into the program name Lark once the overview has loaded.
        SignedInUser.await(() -> "Lark".equals(((TextView) list.findViewById(R.id.toolbar_title)).getText().toString()));
        RecyclerView missions = list.findViewById(R.id.activity_missions_overview_recycler_view);
        layOut(missions);
        // The overview lists three rows; the second opens the Eating well mission, whose detail
        // holds its lesson text.
        assertEquals(3, missions.getAdapter().getItemCount());
        missions.getChildAt(1).performClick();
        MissionActivity mission = started(list, MissionActivity.class);
        RecyclerView detail = mission.findViewById(R.id.selected_mission_recycler_view);
        SignedInUser.await(() -> detail.getAdapter() != null);
        layOut(detail);
        assertEquals("Eating well", ((MissionDetailAdapter) detail.getAdapter()).mission.getName());
        assertNotNull(Screens.findText(detail, "Learn what makes a balanced meal."));
    }

    @Test
    public void theMissionsCarouselAndListsShowTheUsersProgress() throws Exception {
        LocalBackend.start();
        SignedInUser.signIn();
        // Signed up this week: the first mission is in progress
        MissionsOverview overview = UserUtils.getMissionSummary().blockingGet();
        assertEquals("Getting started", overview.getCurrentMission().getName());
        assertEquals("in-progress", overview.getCurrentMission().getStatus());
        MissionsActivity carousel = Robolectric.buildActivity(MissionsActivity.class).setup().get();
        assertEquals(3, carousel.missionsView.getAdapter().getItemCount());
        // Index 0 is the carousel page of the in-progress mission, the first of the three.
        assertEquals(0, carousel.currentIndex);
        assertEquals("Getting started", ((MissionDetailAdapter) carousel.currentMissionView.getAdapter()).mission.getName());

        MissionsListActivity lists = Robolectric.buildActivity(MissionsListActivity.class).setup().get();
        // The lists screen fills the static missionsList. The wait also requires three missions in
        // the first category, whose third reads Not started.
        SignedInUser.await(() -> UserUtils.missionsList != null && UserUtils.missionsList.getCategories().get(0).getMissions().size() == 3);
        assertEquals("Not started", UserUtils.missionsList.getCategories().get(0).getMissions().get(2).getStatusText());
        assertEquals(1, lists.categories.getChildCount());
    }

    @Test
    public void missionListsAndOverviewsFallBackToTheBundledDefaults() throws Exception {
        // Signed out: no fetch, the bundled list shows, and a mission opens its description
        MissionsListActivity lists = Robolectric.buildActivity(MissionsListActivity.class).setup().get();
        // Idling the main looper lets the signed-out list screen bind its bundled categories
        // before they are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, lists.categories.getChildCount());
        // The first category's nested list holds two missions. Clicking the second shows its
        // description in a dialog.
        RecyclerView row = lists.categories.getChildAt(0).findViewById(2131296988);
        layOut(row);
        assertEquals(2, row.getAdapter().getItemCount());
        row.getChildAt(1).performClick();
        assertNotNull(Dialogs.await("Learn what makes a balanced meal."));

        // An unreadable stored overview gives the bundled one
        UserUtils.getAppPreferences().edit().putString("missions_overview", "{broken").apply();
        // Stored JSON that can't be parsed gives the bundled overview, with Getting started and
        // the program name Lark.
        MissionsOverview overview = UserUtils.getMissionSummary().blockingGet();
        assertEquals("Getting started", overview.getCurrentMission().getName());
        assertEquals("Lark", overview.getProgramName());
        // No stored overview and none from the server: an empty one
        UserUtils.getAppPreferences().edit().remove("missions_overview").apply();
        // hasCurrentMission being false marks the empty overview.
        assertFalse(UserUtils.getMissionSummary().blockingGet().hasCurrentMission());
    }

    @Test
    public void theCurrentMissionThatAConversationCarriesIsStored() throws Exception {
        // Parsing a conversation that carries currentMission is the only step here that can write
        // current_mission; the object it returns isn't needed.
        ServerInterface.getObjectMapper().readValue("{\"conversationSegmentId\":1,\"startNodeId\":\"q\","
                + "\"nodes\":{\"q\":{\"text\":\"Hi\",\"childrenIds\":[]}},\"currentMission\":{\"name\":\"Walk more\"}}", Conversation.class);
        String stored = UserUtils.getAppPreferences().getString("current_mission", null);
        assertNotNull(stored);
        assertEquals("Walk more", ServerInterface.getObjectMapper().readValue(stored, MissionsOverview.Mission.class).getName());
    }
}
