/*
 * Exercises the debug menu dialog and the feedback mails sent from the conversation, a sign-in
 * error and the debug menu. One local backend serves the whole class. Each test builds a screen
 * with Robolectric, drains the main looper, reads the latest dialog and drives it with pick and
 * save. A mail intent is only started once installMailApp registers a composer for
 * ACTION_SEND_MULTIPLE text/plain, so the missing mail app case runs before the install.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;


/** The debug menu (started by its intent), and sending feedback from the conversation or a sign-in error. */
@RunWith(RobolectricTestRunner.class)
public class DebugDialogActivityTest {
    /**
     * Started once for the class, since no test here needs a fresh server.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
    }

    private static AlertDialog shownDialog() {
        // Runs posted work first so a dialog opened by the last action is shown before the latest
        // one is read.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // Clicks a row by position with no view, then runs posted work so any follow-up dialog
        // appears.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    private static void save(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.text)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A mail app that takes the app's ACTION_SEND_MULTIPLE e-mails. */
    private static void installMailApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves a send intent only to a registered activity with a matching
        // filter.
        ComponentName compose = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(compose);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Matches text/plain with the default category, the type and category the mail intents are
        // resolved with.
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(compose, filter);
    }

    @After
    public void closeApp() {
        MainScreen.close();
    }

    @Test
    public void debugMenuSwitchesToACustomServerAndSignsOut() throws Exception {
        SignedInUser.signIn();
        DebugDialogActivity debug = Robolectric.buildActivity(DebugDialogActivity.class).setup().get();
        AlertDialog menu = shownDialog();
        // Row 12 is the new-dashboard toggle, labelled disable while the new dashboard is on.
        assertEquals(debug.getString(R.string.disable_new_dashboard), menu.getListView().getItemAtPosition(12));

        pick(menu, 3); // Change server
        AlertDialog servers = shownDialog();
        int rows = servers.getListView().getCount();
        // The second-to-last row is Add Custom URL; the last is the sandbox entry used in the next
        // test.
        assertEquals("Add Custom URL", servers.getListView().getItemAtPosition(rows - 2));
        pick(servers, rows - 2);
        save(shownDialog(), "http://localhost:8123/server");

        // A trailing slash is added to the saved URL, and the URL is also kept in the custom
        // server list.
        assertEquals("http://localhost:8123/server/", UserUtils.getSecretPreferences().getString("server_url", null));
        assertArrayEquals(new String[] {"http://localhost:8123/server/"}, UserUtils.getCustomServerUrls());
        // Switching servers signs the user out, and the next screen is started from the
        // application context, so the test waits for it there.
        SignedInUser.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next); // signed out: the start or sign-in screen
        assertTrue(next.getComponent().getClassName().endsWith("StartUpActivity")
                || next.getComponent().getClassName().endsWith("SignInActivity"));
    }

    @Test
    public void flagOptionsFlipTheirFlagAndSandboxNeedsATarget() throws Exception {
        DebugDialogActivity debug = Robolectric.buildActivity(DebugDialogActivity.class).setup().get();
        // Picking the toggle flips the flag and finishes the menu; a new menu then labels the row
        // enable.
        pick(shownDialog(), 12); // new dashboard, on by default
        assertFalse(UserUtils.isNewDashboardEnabled());
        assertTrue(debug.isFinishing());
        debug = Robolectric.buildActivity(DebugDialogActivity.class).setup().get();
        AlertDialog menu = shownDialog();
        assertEquals(debug.getString(R.string.enable_new_dashboard), menu.getListView().getItemAtPosition(12));
        pick(menu, 12);
        assertTrue(UserUtils.isNewDashboardEnabled());

        debug = Robolectric.buildActivity(DebugDialogActivity.class).setup().get();
        pick(shownDialog(), 3);
        AlertDialog servers = shownDialog();
        pick(servers, servers.getListView().getCount() - 1); // Add Sandbox Url
        AlertDialog sandbox = shownDialog();
        // Blank text is refused and a new dialog takes its place.
        save(sandbox, "  ");
        assertTrue(shownDialog() != sandbox); // asked again
        save(shownDialog(), "qa7");
        // The target qa7 is placed into the sandbox URL pattern and saved as the server URL.
        assertEquals("https://server-qa7.sandbox.company.example/server/",
                UserUtils.getSecretPreferences().getString("server_url", null));
    }

    @Test
    public void longPressOnACoachMessageMailsFeedbackWithAScreenshot() throws Exception {
        installMailApp();
        SignedInUser.signIn();
        MainActivity main = MainScreen.launch();
        // Finds the on-screen text of the conversation's first message.
        TextView message = Screens.findText(main, MainActivity.conversationFragment.adapter.nodes.get(0).getText());
        message.performLongClick();
        // Advances the clock 500 ms so the long press's posted feedback dialog appears.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotNull(Screens.findText(main, main.getString(R.string.send_feedback_title)));
        Screens.click(main, main.getString(R.string.send_feedback));

        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[] {main.getString(R.string.feedback_mail_to)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(main.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Account: "));
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The first attachment is the screenshot of the conversation screen.
        assertTrue(attachments.get(0).getPath().contains("screenshot_"));
    }

    @Test
    public void contactSupportAfterASignInErrorMailsFeedbackWithTheDebugInfo() throws Exception {
        installMailApp();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        SignInActivity.showSomethingWentWrongDialog(signIn, "Unable to reach the server");
        android.app.AlertDialog error = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button on this error dialog is Contact support.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Contact support
        ShadowLooper.idleMainLooper();

        Intent mail = shadowOf(signIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[] {signIn.getString(R.string.feedback_mail_to)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(signIn.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Account: "));
        // The sign-in screen stays open behind the mail app.
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void debugFeedbackAttachesTheScreenshotOrSaysThereIsNoMailApp() throws Exception {
        DebugDialogActivity debug = Robolectric.buildActivity(DebugDialogActivity.class).setup().get();
        pick(shownDialog(), 2); // Send feedback
        // Without a mail app no intent is started; after the looper runs, a toast explains why and
        // the menu finishes.
        assertEquals(null, shadowOf(debug).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals(debug.getString(R.string.error_no_email_app), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(debug.isFinishing());

        installMailApp();
        // over the screen being reported: the settings screen
        Robolectric.buildActivity(com.fenmero.meadowlark2.preferences.PreferenceActivity.class).setup();
        ShadowLooper.idleMainLooper();
        debug = Robolectric.buildActivity(DebugDialogActivity.class).setup().get();
        pick(shownDialog(), 2);
        Intent mail = shadowOf(debug).getNextStartedActivity();
        assertArrayEquals(new String[] {"feedback@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The debug mail also sends a copy to a second address.
        assertArrayEquals(new String[] {"tracker@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Uri screenshot = attachments.get(1); // after the log, which needs the device's logcat
        assertEquals("content", screenshot.getScheme());
        assertTrue(screenshot.getPath().contains("screenshot_"));
    }
}
