/*
 * Robolectric tests that build commands from JSON and run them the way the app does, mostly by
 * tapping a one-row settings screen through CommandRow.tap, and a few through a form's header
 * item. Each test then inspects what the command left behind: the next started intent, the latest
 * dialog, the screen's result, stored preferences, or the requests the local backend recorded. The
 * backend is started once for the class, and the outside-URL property is pointed at it so that
 * URL-visit reports can be read back from its record. Dialog checks go through dialogMessage, and
 * phone checks go through dialed.
 */
package com.fenmero.meadowlark2.model.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.activity.FormActivity;
import com.fenmero.meadowlark2.activity.InAppPurchaseActivity;
import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.model.forms.FormBody;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.CommandRow;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Commands run through Command.run as the app runs them: a settings
 * row's actions and its child are turned into Commands by the app's mapper and run with the settings screen as their
 * presenter when the row is tapped; a form's header item runs its actions with the form as their presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandRunTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // This copies the server URL property into the outside URL property, so it depends on that
        // property being set once the backend has started.
        LocalBackend.start();
        // outside URLs (the URL-visit tracking) go to the backend stand-in on this machine
        System.setProperty("lark.outside_url", System.getProperty("lark.server_url"));
    }

    /**
     * Reads the standard message view of the most recent dialog, and fails first if that dialog is
     * not showing.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A dialog without an android.R.id.message view makes findViewById return null, and this
        // line throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void callPhoneOpensTheDialerWithTheNumberOfItsSetting() throws Exception {
        // The phone number is stored as an account setting first, so the $(support_phone)
        // reference below has a value to expand to.
        UserUtils.getServerPreferences().edit().putString("support_phone", "(555) 010-2030").apply();
        PreferenceActivity screen = CommandRow.tap("{\"type\":\"$$(callPhone)\",\"phoneNumber\":\"$(support_phone)\"}");
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expanded value reaches the dialer unchanged, with its parentheses and spaces kept;
        // ACTION_DIAL only opens the dialer and places no call.
        assertEquals("tel:(555) 010-2030", dial.getDataString());
    }

    /** The number that the command dials, or the alert it shows instead (which the user closes). */
    static String dialed(String command) throws Exception {
        PreferenceActivity screen = CommandRow.tap(command);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // A command either starts the dialer or shows an alert, so a null intent means the alert
        // path was taken.
        if (dial != null) {
            return dial.getDataString();
        }
        String alert = dialogMessage();
        // Closes the alert as the user would, so no earlier alert is left showing when the next
        // command runs.
        ShadowDialog.getLatestDialog().dismiss();
        return alert;
    }

    @Test
    public void phoneNumbersNeedTenDigitsOrElevenFromAOneAndSettingsAreSubstituted() throws Exception {
        // 1-800-555-0199 holds eleven digits starting with 1, so it is dialed with its dashes
        // kept.
        assertEquals("tel:1-800-555-0199", dialed("{\"type\":\"$$(callPhone)\",\"phoneNumber\":\"1-800-555-0199\"}"));
        // This number also has eleven digits, but it starts with 2, so the default alert is shown;
        // 555-010-CALL has only six digits.
        assertEquals("Enter a valid phone number.", dialed("{\"type\":\"$$(callPhone)\",\"phoneNumber\":\"2-800-555-0199\"}"));
        assertEquals("Enter a valid phone number.", dialed("{\"type\":\"$$(callPhone)\",\"phoneNumber\":\"555-010-CALL\"}"));
        // A command's own alert text replaces the default message when its number is refused.
        assertEquals("We can't call that number.",
                dialed("{\"type\":\"$$(callPhone)\",\"phoneNumber\":\"12\",\"alert\":\"We can't call that number.\"}"));

        // $(key) is an account setting, $$(key) a function setting; a setting that is not there is no number
        UserUtils.getServerPreferences().edit().putString("support_line", "555.010.2040").apply();
        // The same key holds a different value in the function preferences than in the account
        // preferences, so each expected number shows which store that prefix reads.
        UserUtils.getFunctionPreferences().edit().putString("support_line", "5550102050").apply();
        assertEquals("tel:555.010.2040", dialed("{\"type\":\"$$(callPhone)\",\"phoneNumber\":\"$(support_line)\"}"));
        assertEquals("tel:5550102050", dialed("{\"type\":\"$$(callPhone)\",\"phoneNumber\":\"$$(support_line)\"}"));
        // An unset key expands to no digits and gets the default alert, not an exception.
        assertEquals("Enter a valid phone number.", dialed("{\"type\":\"$$(callPhone)\",\"phoneNumber\":\"$(no_line)\"}"));
        // a link's URL takes the account settings it names
        assertEquals("tel:555.010.2040", dialed("{\"type\":\"openLink\",\"url\":\"tel:$(support_line)\"}"));
    }

    @Test
    public void rowActionsRunBeforeItsChildSetSettingStoresTheValueAndCallConvoReturnsTheConversation() throws Exception {
        // The layout is parsed with the app's own mapper, so the $$(...) types become the Command
        // classes the app uses.
        SettingsLayout layout = ServerInterface.getObjectMapper().readValue("{\"sections\":[{\"rows\":[{\"title\":\"Walk more\","
                + "\"actions\":[{\"type\":\"$$(setSetting)\",\"key\":\"user_goal\",\"value\":\"walk\"}],"
                + "\"child\":{\"type\":\"$$(callConvo)\",\"convoName\":\"goalChanged\"}}]}]}", SettingsLayout.class);
        PreferenceActivity screen = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreferenceActivity.class).putExtra("layout", layout)).setup().get();
        // One tap runs the row's setSetting action and then its callConvo child; the assertions
        // below check both effects.
        Screens.click(screen, "Walk more");

        assertEquals("walk", UserUtils.getServerPreferences().getString("user_goal", null));
        // Storing through the command also marks the key dirty, which queues it for upload.
        assertTrue(UserUtils.getDirtyPreferences().contains("user_goal"));
        // callConvo finishes the screen with RESULT_OK and a result intent that carries request
        // code 16 and the conversation name under group.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(16, result.getIntExtra("request_code", 0));
        assertEquals("goalChanged", result.getStringExtra("group"));
    }

    @Test
    public void cancelAndDismissCloseTheScreenWithoutAResult() throws Exception {
        // Both types must behave alike: the screen finishes with RESULT_CANCELED, the default when
        // no result is set, and with no result intent.
        for (String type : new String[] {"cancel", "dismiss"}) {
            PreferenceActivity screen = CommandRow.tap("{\"type\":\"" + type + "\"}");
            assertTrue(type, screen.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            assertNull(shadowOf(screen).getResultIntent());
        }
    }

    @Test
    public void resetDeviceForgetsThePairedDeviceAndIsReadyToPair() throws Exception {
        // A paired blood-pressure device record is stored as a JSON string under
        // accessory_pairedBPM before the reset.
        UserUtils.getServerPreferences().edit().putString("accessory_pairedBPM",
                "{\"id\":\"A1\",\"name\":\"BP5\",\"brand\":\"iHealth\",\"peripheralId\":\"00:11:22:33:44:55\"}").apply();
        PreferenceActivity screen = CommandRow.tap("{\"type\":\"$$(resetDevice)\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\"}");
        // It is read back with a {} default, so removing the whole key also counts as forgotten.
        JSONObject device = new JSONObject(UserUtils.getServerPreferences().getString("accessory_pairedBPM", "{}"));
        // The test fails if any of the three identifying fields is still present.
        assertFalse(device.has("id") || device.has("name") || device.has("peripheralId"));
        assertTrue(CommandRow.shows(screen, "Ready to pair"));

        // a device that no controller supports: nothing to forget, still ready to pair
        screen = CommandRow.tap("{\"type\":\"$$(resetDevice)\",\"subType\":\"BpMonitor\",\"brand\":\"Omron\"}");
        // A brand that no controller handles still leaves the row showing the pairing prompt
        // instead of an error.
        assertTrue(CommandRow.shows(screen, "Ready to pair"));
    }

    @Test
    public void showLicensesShowsTheNoticesInADialog() throws Exception {
        CommandRow.tap("{\"type\":\"$$(showLicenses)\",\"title\":\"Open source\"}");
        // The command shows a dialog titled by its title field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(Screens.findText(dialog.getWindow().getDecorView(), "Open source"));
        // The notices are shown in a WebView, the first child of the dialog's custom area.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // The shadow records the HTML that was passed to loadDataWithBaseURL.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Two library names are checked as samples of the bundled notices.
        assertTrue(html.contains("Realm Java"));
        assertTrue(html.contains("Facebook Android SDK"));
    }

    @Test
    public void openLinkOpensTheLinkAsAnAttachmentAndWebViewTheRawUrl() throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A browser activity that handles https VIEW intents is registered, so the link's intent
        // resolves to an app.
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);

        // a PDF link goes through the document viewer, in a custom tab, and the visit is reported
        PreferenceActivity screen = CommandRow.tap("{\"type\":\"openLink\",\"url\":\"https://help.example/guide.pdf\"}");
        // The expected URL is the document viewer's URL with the original link appended,
        // unencoded, as its url parameter.
        String viewer = "https://docs.google.com/viewerng/viewer?url=https://help.example/guide.pdf";
        Intent tab = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(viewer, tab.getDataString());
        // The custom-tabs session extra shows the link was opened as a custom tab and not as a
        // plain VIEW intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        boolean reported = false;
        // The visit report reaches the backend off the main thread, so its record is polled every
        // 50 ms for up to 100 tries, about five seconds.
        for (int i = 0; i < 100 && !reported; i++) {
            Thread.sleep(50);
            // LocalBackend.start() is called here to reach the running backend whose recorded
            // requests are read.
            for (JsonNode visit : LocalBackend.start().recorded("iframe-survey-url-tracking")) {
                reported |= viewer.equals(visit.path("body").path("url").asText());
            }
        }
        assertTrue(reported);

        screen = CommandRow.tap("{\"type\":\"webView\",\"url\":\"https://help.example/guide.pdf\"}");
        // webView opens the raw URL with no viewer prefix, even for a PDF.
        assertEquals("https://help.example/guide.pdf", shadowOf(screen).getNextStartedActivity().getDataString());

        screen = CommandRow.tap("{\"type\":\"openLink\",\"url\":\"tel:5550102030\"}");
        // A tel: link is started as it is, with no viewer and no custom tab.
        assertEquals("tel:5550102030", shadowOf(screen).getNextStartedActivity().getDataString());

        // a link without a URL opens nothing
        screen = CommandRow.tap("{\"type\":\"openLink\"}");
        // The command ignores a missing URL instead of starting an empty intent.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void systemCommandsUpgradeForAResultMailSupportAndAskBeforeSigningOutOrDeleting() throws Exception {
        PreferenceActivity screen = CommandRow.tap("{\"type\":\"$$(upgradeLark)\"}");
        // upgradeLark starts the purchase screen for a result, with request code 101.
        ShadowActivity.IntentForResult upgrade = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(InAppPurchaseActivity.class.getName(), upgrade.intent.getComponent().getClassName());
        assertEquals(101, upgrade.requestCode);

        CommandRow.tap("{\"type\":\"$$(changeEmail)\"}");
        // Each of these three commands shows a confirmation or information dialog, and only its
        // message is checked here.
        assertTrue(dialogMessage().contains("contact Customer Support to update your email"));
        CommandRow.tap("{\"type\":\"$$(logOut)\"}");
        assertEquals("Do you want to sign out?", dialogMessage());
        CommandRow.tap("{\"type\":\"$$(deleteAccount)\"}");
        assertEquals("Your account and all your data will be deleted. This cannot be undone.", dialogMessage());

        // feedback and problem reports go to their addresses, through the mail app
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A mail app that accepts SEND_MULTIPLE of text/plain is registered, so the send intent
        // resolves.
        packages.addActivityIfNotPresent(mailApp);
        IntentFilter mail = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataType("text/plain");
        packages.addIntentFilterForActivity(mailApp, mail);
        // Each entry holds a command type, the first recipient it must address, and the subject it
        // must set.
        String[][] reports = {{"$$(sendFeedback)", "feedback@app.example", "Lark feedback"},
                {"$$(reportProblem)", "support@app.example", "Lark problem report"}};
        for (String[] report : reports) {
            Intent sent = shadowOf(CommandRow.tap("{\"type\":\"" + report[0] + "\"}")).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
            assertEquals(report[1], sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals(report[2], sent.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void typesWithoutAHandlerAreUnknownOrDoNothing() throws Exception {
        // An unrecognised type deserializes to UnknownCommand instead of failing, and keeps its
        // type and text.
        Command unknown = ServerInterface.getObjectMapper().readValue("{\"type\":\"brandNewCommand\",\"text\":\"New\"}", Command.class);
        assertTrue(unknown instanceof UnknownCommand);
        assertEquals("brandNewCommand", unknown.getType());
        assertEquals("New", unknown.getText());

        // Neither an unknown type nor expand may start an activity, show a dialog or close the
        // screen.
        for (String type : new String[] {"brandNewCommand", "expand"}) {
            PreferenceActivity screen = CommandRow.tap("{\"type\":\"" + type + "\"}");
            assertNull(type, shadowOf(screen).getNextStartedActivity());
            // A null latest dialog means no dialog was shown at all during this test.
            assertNull(type, ShadowDialog.getLatestDialog());
            assertFalse(type, screen.isFinishing());
        }
    }

    /** A form whose header item runs the given actions, opened as navigate opens a whole form. */
    static FormActivity form(String actions) throws Exception {
        // The actions text is spliced into the JSON as it is, so it must be a valid JSON array;
        // the form has one header component titled Done and no sections.
        FormBody form = ServerInterface.getObjectMapper().readValue("{\"values\":{\"goal\":\"walk\"},\"layout\":{\"type\":\"formTable\","
                + "\"sections\":[],\"header\":{\"components\":[{\"title\":{\"text\":\"Done\"},\"actions\":" + actions + "}]}}}", FormBody.class);
        // The whole form goes in the formJson extra, the same way a navigate command with a full
        // form opens it.
        FormActivity activity = Robolectric.buildActivity(FormActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FormActivity.class).putExtra("formJson", form)).setup().get();
        // The header component appears as menu item 0, and clicking it runs its actions with the
        // form as presenter.
        shadowOf(activity).clickMenuItem(0);
        // Lets the work the actions posted to the main looper run before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void navigateToAFormIdOpensItWithoutWaitingForAResult() throws Exception {
        FormActivity activity = form("[{\"type\":\"navigate\",\"form\":{\"formId\":\"goals\"}}]");
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // A navigate to a formId starts the form for a result with request code -1, which Android
        // treats as expecting no result back.
        assertEquals(-1, next.requestCode);
        assertEquals(FormActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("goals", next.intent.getStringExtra("formId"));
    }

    @Test
    public void formActionOpensTheFormByItsId() throws Exception {
        FormActivity activity = form("[{\"type\":\"form\",\"formId\":\"goals\"}]");
        // The form action uses a plain start, so it shows up as the next started activity and not
        // as one started for a result.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("goals", next.getStringExtra("formId"));
    }

    @Test
    public void submitToAUriWithoutAnAccessTokenSendsNothing() throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Errors that reach RxJava's global handler are captured, so the test can check that none
        // arrived.
        RxJavaPlugins.setErrorHandler(failure::set);
        try {
            // No user is signed in within this test, so the submit has no access token to send.
            FormActivity activity = form("[{\"type\":\"$$(submit)\",\"uri\":\"forms/goal\",\"params\":{\"formId\":\"goal\",\"values\":[\"goal\"]}}]");
            assertNull(failure.get()); // the missing token goes to the form, not to RxJava's global handler
            // The backend recorded no request to the form's URI.
            assertTrue(LocalBackend.start().recorded("forms/goal").isEmpty());
            // The form stays open when the submit cannot be sent.
            assertFalse(activity.isFinishing());
        } finally {
            // Clears the handler so later tests get RxJava's default error handling.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
