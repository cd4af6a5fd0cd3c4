package com.fenmero.meadowlark2.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.DataTabActivity;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app of a signed-in user (SignedInUser) as the launcher starts it, and the screens its menus lead to: the
 * dashboard (the main screen's profile item) and the settings (the dashboard's menu). A test that launches it calls
 * {@link #close} afterwards.
 */
public final class MainScreen {
    private static ActivityController<MainActivity> controller;
    private static ActivityController<? extends Activity> lastStarted;

    private MainScreen() {
    }

    /** Launches the app and waits until the coach's first message shows and the user's program is loaded. */
    public static MainActivity launch() throws Exception {
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        MainActivity.conversationFragment = null; // as in a new app process
        controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity main = controller.get();
        SignedInUser.await(() -> MainActivity.conversationFragment != null && MainActivity.conversationFragment.adapter != null
                && !MainActivity.conversationFragment.adapter.nodes.isEmpty()
                && UserUtils.getAppPreferences().getString("programs_list", null) != null);
        leaveStartedBehind(main);
        return main;
    }

    /** What the launcher sends the app. */
    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    /**
     * Opens MainActivity as a new app process does (no conversation of an earlier screen) with the intent, and waits
     * (up to 10 s) until the conversation shows the text.
     */
    public static ActivityController<MainActivity> open(Intent intent, String shownText) throws Exception {
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        MainActivity.conversationFragment = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        SignedInUser.await(() -> Screens.findText(main, shownText) != null);
        if (Screens.findText(main, shownText) == null) {
            throw new AssertionError("the conversation does not show: " + shownText);
        }
        leaveStartedBehind(main);
        return controller;
    }

    /** What the start itself opened (the Google Fit consent) is left behind. */
    private static void leaveStartedBehind(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            shadowOf(main).getNextStartedActivityForResult();
        }
    }

    /** The screen the main screen's profile item opens (the dashboard, new or old). */
    public static Activity openDashboard(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_group_dash);
        return started(main);
    }

    /** The settings screen the Settings icon of the dashboard's toolbar opens. */
    public static PreferenceActivity openSettings(Activity dashboard) {
        shadowOf(dashboard).clickMenuItem(R.id.user_tabs_action_settings);
        return (PreferenceActivity) started(dashboard);
    }

    /** The activity that from started last, created and shown. */
    public static Activity started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        lastStarted = Robolectric.buildActivity(classOf(next), next).setup();
        ShadowLooper.idleMainLooper();
        return lastStarted.get();
    }

    /** The user leaves the screen that started last with Back: it finishes, and Android destroys it. */
    public static void leaveStarted() {
        lastStarted.get().onBackPressed();
        lastStarted.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        MainActivity.conversationFragment = null;
    }

    /** The dashboard's tab of this type, selected as the user taps it. */
    public static void selectTab(DataTabActivity dashboard, String type) {
        for (int i = 0; i < dashboard.fragments.size(); i++) {
            if (dashboard.fragments.get(i).getType().equals(type)) {
                dashboard.tabLayout.getTabAt(i).view.performClick();
                ShadowLooper.idleMainLooper();
                assertEquals(type, dashboard.fragments.get(dashboard.pager.getCurrentItem()).getType());
                return;
            }
        }
        throw new AssertionError("no tab " + type);
    }
}
