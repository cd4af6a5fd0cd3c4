/*
 * Drives the app's broadcast receivers under Robolectric by sending the intents the system would
 * send, then checks what each receiver leaves behind: a new stored time zone that also reaches the
 * server, a shutdown time in app preferences, and a chooser result delivered to
 * CreateChooserReceiver. The default java.util.TimeZone and Joda DateTimeZone are captured when
 * each test instance is built and put back after every test, because the zone test changes both
 * for the whole JVM.
 */
package com.fenmero.meadowlark2.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ReferralActivity;
import com.fenmero.meadowlark2.model.data.LarkTimeZone;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

import io.realm.Realm;
import io.realm.Sort;

/** The manifest's broadcast receivers, sent the broadcasts the system sends them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction, before any test body runs; JUnit builds a new instance per test,
     * so this is the zone in force when that test started.
     */
    private final TimeZone systemZone = TimeZone.getDefault();
    private final DateTimeZone zone = DateTimeZone.getDefault();

    /**
     * Runs after each test, failed ones included, so a zone set by one test does not leak into
     * later tests in the same JVM.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(systemZone);
        DateTimeZone.setDefault(zone);
    }

    @Test
    public void timeZoneChangeOfASignedInUserIsSyncedAndStored() throws Exception {
        // Signing in first gives the new zone a user to be stored and synced for.
        SignedInUser.signIn();
        // the system moves the device to another zone and says so
        TimeZone.setDefault(TimeZone.getTimeZone("America/Denver"));
        // The default is changed before the broadcast, as on a device where the system zone has
        // already moved when the intent arrives; the extra names the same ID.
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "America/Denver"));

        // The receiver's work finishes asynchronously, so the test polls until the newest stored
        // LarkTimeZone carries the new ID.
        SignedInUser.await(() -> "America/Denver".equals(lastZone()));
        assertEquals("America/Denver", lastZone());
        // Joda keeps its own default zone, separate from java.util.TimeZone's, so this checks the
        // receiver moved it too.
        assertEquals("America/Denver", DateTimeZone.getDefault().getID());
        // The recovery reply lists the zones the server holds; any one matching means the new zone
        // reached the server.
        assertTrue(ServerInterface.getServerInterface().getRecovery().blockingGet().getTimeZones().stream()
                .anyMatch(stored -> stored.getTimeZone().getID().equals("America/Denver")));
    }

    @Test
    public void shutdownRecordsItsTimeInSeconds() {
        // Preferences are cleared at the start of each pass, so a time written for the first
        // action cannot satisfy the check for the second.
        for (String action : new String[] {"android.intent.action.ACTION_SHUTDOWN", "android.intent.action.QUICKBOOT_POWEROFF"}) {
            UserUtils.getAppPreferences().edit().clear().commit();
            // Whole seconds, taken before sending, so the stored value must lie between this and
            // the second read after delivery; with before 1000 and after 1001, 1000 or 1001
            // passes.
            long before = System.currentTimeMillis() / 1000;
            app.sendBroadcast(new Intent(action));
            // Robolectric delivers the broadcast on the main looper, so nothing is stored until
            // the looper is idled.
            ShadowLooper.idleMainLooper();
            // The default 0 falls below before, so a missing write fails the range check.
            int stored = UserUtils.getAppPreferences().getInt("last_shutdown_time", 0);
            assertTrue(action, stored >= before && stored <= System.currentTimeMillis() / 1000);
        }
    }

    @Test
    public void shareChooserReportsTheChosenTargetToTheChooserReceiver() throws Exception {
        LocalBackend.start();
        ActivityController<ReferralActivity> screen = Robolectric.buildActivity(ReferralActivity.class).setup();
        ReferralActivity activity = screen.get();
        activity.findViewById(R.id.send_invites).performClick();

        // Robolectric records activity starts instead of launching them, so the click's chooser
        // intent is read back from the shadow.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The chooser carries this IntentSender for reporting the pick; firing it with a chosen
        // component does what the system does after the user picks a target.
        IntentSender callback = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        Intent chosen = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("mail.example", "Compose"));
        callback.sendIntent(app, 0, chosen, null, null);
        ShadowLooper.idleMainLooper();

        // Index 0 relies on the chooser callback being the first broadcast recorded in this test.
        Intent sent = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(CreateChooserReceiver.class.getName(), sent.getComponent().getClassName());
        // the explicit broadcast resolves to the receiver the manifest declares
        assertEquals(CreateChooserReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(sent, 0).get(0).activityInfo.name);
        // Destroys the activity so it does not outlive the test.
        screen.close();
    }

    /**
     * Newest LarkTimeZone by time, or null when none is stored; only the ID String leaves the
     * block, since the Realm is closed by try-with-resources.
     */
    private static String lastZone() {
        try (Realm realm = Realm.getDefaultInstance()) {
            LarkTimeZone last = realm.where(LarkTimeZone.class).sort("time", Sort.DESCENDING).findFirst();
            return last == null ? null : last.getTimeZone().getID();
        }
    }
}
