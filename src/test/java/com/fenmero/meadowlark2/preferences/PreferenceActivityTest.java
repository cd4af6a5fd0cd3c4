/*
 * Robolectric tests of the settings screen: each test builds the screen from a JSON layout or
 * opens it from the dashboard, edits rows through their dialogs and inputs, then checks stored
 * preference values, the set of dirty keys, the screen's result and the values the local backend
 * holds. The health-profile tests set the device manufacturer and, in one case, install a test
 * profile through HealthUserProfile. After each test, the teardown waits out the screen's delayed
 * refresh, closes the main screen and removes any installed profile, in that order. The helpers
 * enter, submit, onServer and find carry the shared steps.
 */
package com.fenmero.meadowlark2.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.SettingsLayout;
import com.fenmero.meadowlark2.model.UserInfo;
import com.fenmero.meadowlark2.model.requests.GetUserInfoRequest;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import com.samsung.android.sdk.healthdata.HealthUserProfile;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.joda.time.Instant;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.fenmero.meadowlark2.testing.Screens.click;
import static com.fenmero.meadowlark2.testing.Screens.findText;

/** The settings screen, and the Samsung Health profile import. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {
    /**
     * Single quotes keep the layout readable; settingsPage turns every one of them into a double
     * quote, so no text here may contain an apostrophe. The third row is shown only when
     * $$(isSamsungDevice) holds, which the tests control through the manufacturer.
     */
    private static final String PAGE = "{'title':'About you','sections':[{'header':'You','rows':["
            + "{'title':'First name','key':'user_firstName','child':{'type':'textInput'}},"
            + "{'title':'Height','key':'user_heightInches','child':{'type':'numericTextInput'}},"
            + "{'title':'$$(connectToSHealthTitle)','visible':'$$(isSamsungDevice)','child':{'type':'$$(syncSamsungAccount)'}}]}]}";

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is started once for the whole class.
        LocalBackend.start();
    }

    @After
    public void closeApp() throws InterruptedException {
        // an edit refreshes the screen 200 ms later: that refresh runs within this test
        Thread.sleep(250);
        // Runs the refresh that became due during the sleep, before the screen is torn down.
        ShadowLooper.idleMainLooper();
        MainScreen.close();
        // Removes any test profile, so it does not carry over into the next test.
        HealthUserProfile.uninstallForTests();
    }

    /** The intent Input.SettingsPage starts the screen with. */
    static Intent settingsPage(String layoutJson) throws Exception {
        // Single quotes become double quotes here, before Jackson parses the layout.
        SettingsLayout layout = ServerInterface.getObjectMapper().readValue(layoutJson.replace('\'', '"'), SettingsLayout.class);
        // add_submit_button is what gives this screen the toolbar submit item that submit() looks
        // for.
        return new Intent(RuntimeEnvironment.getApplication(), PreferenceActivity.class).putExtra("layout", layout)
                .putExtra("is_root", true).putExtra("is_modal", true).putExtra("add_submit_button", true);
    }

    /** Taps the row, types into its dialog and saves. */
    private static void enter(Activity activity, String row, String text) {
        click(activity, row);
        // The cast assumes the row opens an androidx AlertDialog with a text field whose id is
        // R.id.text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the save's posted work, such as storing the value and redrawing the row, run before
        // the caller checks it.
        ShadowLooper.idleMainLooper();
    }

    /** The submit button of the screen's toolbar, if it has one. */
    private static android.view.MenuItem submit(Activity activity) {
        // Idling first lets the toolbar menu be built; findItem returns null when the screen has
        // no submit item.
        ShadowLooper.idleMainLooper();
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_submit);
    }

    @Test
    public void aSettingMarkedDuringAnUploadStaysDirtyForTheNext() throws Exception {
        SignedInUser.signIn();
        UserUtils.getServerPreferences().edit().putString("user_firstName", "Robin").putString("user_lastName", "Reed").apply();
        // Marking the first key starts an upload, and completion fires once that upload's answer
        // is handled.
        UserUtils.markPreferenceDirty("user_firstName");
        AtomicBoolean uploaded = new AtomicBoolean();
        UserUtils.listenForCompletion().subscribe(() -> uploaded.set(true));
        // the upload's answer is handled on the main looper, which has not run yet
        UserUtils.markPreferenceDirty("user_lastName");
        // The second key is marked before the main looper has handled the first upload's answer,
        // so when that answer clears keys it must clear only the ones it sent.
        SignedInUser.await(uploaded::get);
        assertFalse(UserUtils.getDirtyPreferences().contains("user_firstName"));
        assertTrue(UserUtils.getDirtyPreferences().contains("user_lastName"));
    }

    @Test
    public void settingsPageEditThenSubmitSendsEditUserInfo() throws Exception {
        SignedInUser.signIn();
        PreferenceActivity page = Robolectric.buildActivity(PreferenceActivity.class, settingsPage(PAGE)).setup().get();
        assertEquals("About you", page.getSupportActionBar().getTitle());
        assertNotNull(findText(page, "You"));
        // With the default manufacturer, the visibility rule hides this row.
        assertNull(findText(page, "Connect to Samsung Health")); // only on Samsung phones

        enter(page, "First name", "Robin");
        assertNotNull(findText(page, "Robin"));
        assertTrue(UserUtils.getDirtyPreferences().contains("user_firstName"));

        assertNotNull(submit(page));
        shadowOf(page).clickMenuItem(R.id.action_submit);
        // The submit uploads the edits before the screen finishes, so the test waits until it is
        // finishing.
        SignedInUser.await(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The result lists the edited keys under focused_keys for the caller.
        assertTrue(shadowOf(page).getResultIntent().getStringArrayListExtra("focused_keys").contains("user_firstName"));
        assertFalse(UserUtils.getDirtyPreferences().contains("user_firstName"));
        // Fetches user info from the backend with a blocking get, to confirm the upload reached
        // it.
        UserInfo onServer = ServerInterface.getServerInterface()
                .getUserInfo(new GetUserInfoRequest(0, false, new Instant(0), null)).blockingGet();
        assertEquals("Robin", onServer.getSettingsJson().get("user_firstName"));
    }

    @Test
    public void numberOutsideTheTemplateRangeBlocksBackUntilCorrected() throws Exception {
        PreferenceActivity page = Robolectric.buildActivity(PreferenceActivity.class, settingsPage(PAGE)).setup().get();
        enter(page, "Height", "20"); // the template allows 36 to 96 inches
        // An out-of-range value is not stored, so the key is not marked dirty.
        assertFalse(UserUtils.getDirtyPreferences().contains("user_heightInches"));
        page.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back is refused while a row is invalid, and the screen shows the invalid-settings
        // message instead.
        assertFalse(page.isFinishing());
        assertNotNull(findText(page, page.getString(R.string.invalid_preferences)));

        enter(page, "Height", "70");
        assertTrue(UserUtils.getDirtyPreferences().contains("user_heightInches"));
        page.onBackPressed();
        // Once every value is valid, back finishes the screen at once, with no looper run needed.
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsFromTheDashboardMenuEditTheProfileRowsOfTheTemplate() throws Exception {
        SignedInUser.signIn();
        Activity dashboard = MainScreen.openDashboard(MainScreen.launch());
        // The time is taken before opening, so the await below only passes on a fetch made by this
        // settings screen.
        long opening = System.currentTimeMillis();
        PreferenceActivity settings = MainScreen.openSettings(dashboard);
        // the settings screen fetches the user's settings as it opens: the edits come after they arrived
        SignedInUser.await(() -> UserUtils.getAppPreferences().getLong("last_fetched_userInfo_at", 0) >= opening);
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        // The footer string is formatted with the app's version name.
        assertNotNull(findText(settings, settings.getString(R.string.settings_footer, "4.18.0")));
        // This screen has no submit item, and its edits are uploaded when the user leaves the
        // screen.
        assertNull(submit(settings));

        enter(settings, "First name", "Robin");
        click(settings, "Gender");
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking list position 1 picks the second choice, which the test expects to be stored as
        // 1 and shown as Male.
        genders.getListView().performItemClick(null, 1, 1);
        click(settings, "Birthday");
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) find(birthday.getWindow().getDecorView(), DatePicker.class).getChildAt(2)).setValue(1985); // the year
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) settings.findViewById(R.id.feetInput)).setText("5");
        ((EditText) settings.findViewById(R.id.inchesInput)).setText("10");
        settings.findViewById(R.id.settingsSwitch).performClick(); // the notifications switch
        ShadowLooper.idleMainLooper();

        assertNotNull(findText(settings, "Robin"));
        assertNotNull(findText(settings, "Male"));
        assertEquals("Robin", UserUtils.getPreferenceValue("user_firstName"));
        assertEquals(1, UserUtils.getPreferenceValue("user_gender"));
        assertEquals("1985-01-01", UserUtils.getPreferenceValue("user_birthDate"));
        // 5 feet and 10 inches are stored as one height in inches: 5 × 12 + 10 = 70.0.
        assertEquals(70.0, (Double) UserUtils.getPreferenceValue("user_heightInches"), 0.001);
        // The $(notification_enabled) setting reads false after the switch was tapped.
        assertFalse(UserUtils.getBooleanSetting("$(notification_enabled)", true));
        assertTrue(UserUtils.getDirtyPreferences().containsAll(java.util.Arrays.asList(
                "user_firstName", "user_gender", "user_birthDate", "user_heightInches", "notification_enabled")));

        // the edits reach the backend as the user leaves the screen
        assertFalse("Robin".equals(onServer("user_firstName")));
        // Leaving the started state triggers the upload, and the test then polls until the dirty
        // set is empty.
        MainScreen.leaveStarted();
        SignedInUser.await(() -> UserUtils.getDirtyPreferences().isEmpty());
        assertTrue(UserUtils.getDirtyPreferences().isEmpty());
        assertEquals("Robin", onServer("user_firstName"));
    }

    /** The user's setting as the backend holds it. */
    private static Object onServer(String key) {
        // Uses the same blocking user-info fetch as the submit test and reads one key from its
        // settings map.
        return ServerInterface.getServerInterface()
                .getUserInfo(new GetUserInfoRequest(0, false, new Instant(0), null)).blockingGet().getSettingsJson().get(key);
    }

    /** The first view of the type under root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth first and returns the first match in pre-order, or null when no view
        // under root is of that type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof check in the loop condition skips children for views that are not
        // ViewGroups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tableRowOpensItsChildScreenOnlyOnceItsValidationPasses() throws Exception {
        // The row's validation rule reads the account setting $(user_consented), and the hint is
        // shown while that rule fails.
        PreferenceActivity page = Robolectric.buildActivity(PreferenceActivity.class, settingsPage("{'sections':[{'rows':["
                + "{'title':'More','validations':[{'rule':'$(user_consented)','hint':'Consent first'}],'child':{'type':'table',"
                + "'sections':[{'rows':[{'title':'Inner','key':'user_firstName','child':{'type':'textInput'}}]}]}}]}]}")).setup().get();
        click(page, "More");
        ShadowLooper.idleMainLooper();
        // A failed validation shows its hint as a toast and opens no child screen.
        assertEquals("Consent first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // Setting the flag true in the account preferences makes the same rule pass on the next
        // tap.
        UserUtils.getServerPreferences().edit().putBoolean("user_consented", true).apply();
        click(page, "More");
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        // A table child is started for a result with request code 17.
        assertEquals(17, next.requestCode);
        // The child screen is built from the intent the parent started, the same way Android would
        // launch it.
        PreferenceActivity child = Robolectric.buildActivity(PreferenceActivity.class, next.intent).setup().get();
        assertEquals("More", child.getSupportActionBar().getTitle());
        assertNotNull(findText(child, "Inner"));
        // The child is started without add_submit_button, so it has no submit item.
        assertNull(submit(child));

        Intent childResult = new Intent().putExtra("request_code", 101);
        // When the child returns RESULT_OK, the parent finishes and passes the very same intent up
        // as its own result.
        shadowOf(page).receiveResult(next.intent, Activity.RESULT_OK, childResult);
        assertTrue(page.isFinishing());
        assertEquals(childResult, shadowOf(page).getResultIntent());
    }

    @Test
    public void samsungHealthRowImportsTheProfileOfSamsungHealth() throws Exception {
        SignedInUser.signIn();
        // The manufacturer makes the health-profile row visible, and the test profile is installed
        // before the settings screen opens.
        ShadowBuild.setManufacturer("samsung");
        HealthUserProfile.installForTests(1, 70f, 180f, "19850412", "Robin");
        Activity dashboard = MainScreen.openDashboard(MainScreen.launch());
        long opening = System.currentTimeMillis();
        PreferenceActivity settings = MainScreen.openSettings(dashboard);
        // the settings screen fetches the user's settings as it opens: the import comes after they arrived
        SignedInUser.await(() -> UserUtils.getAppPreferences().getLong("last_fetched_userInfo_at", 0) >= opening);
        click(settings, "Connect to Samsung Health");
        ShadowLooper.idleMainLooper();

        // The connected flag is kept in the app preferences, apart from the account settings.
        assertTrue(UserUtils.getAppPreferences().getBoolean("lark.app.shealth_connected", false));
        assertEquals(1, UserUtils.getPreferenceValue("user_gender"));
        // The weight is stored in pounds: 70 × 2.20462 ≈ 154.32.
        assertEquals(154.32, (Double) UserUtils.getPreferenceValue("weight_currentValuePounds"), 0.01);
        // The height is stored in inches: 180 ÷ 2.54 ≈ 70.87.
        assertEquals(70.87, (Double) UserUtils.getPreferenceValue("user_heightInches"), 0.01);
        // the rows show the imported profile once the screen refreshes after the import
        String birthday = DateTimeFormat.mediumDate().print(new LocalDate(1985, 4, 12));
        // The rows redraw only after the delayed refresh, so the test polls for the date text.
        SignedInUser.await(() -> findText(settings, birthday) != null);
        assertNotNull(findText(settings, birthday)); // the Birthday row
        assertEquals("Robin", UserUtils.getPreferenceValue("user_firstName"));
        // Every imported value is marked dirty, so all five are uploaded later.
        assertTrue(UserUtils.getDirtyPreferences().containsAll(java.util.Arrays.asList("user_gender",
                "weight_currentValuePounds", "user_heightInches", "user_birthDate", "user_firstName")));
    }

    @Test
    public void samsungHealthNotInstalledShowsAnError() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        // No profile is installed in this test, so the import has nothing to read.
        PreferenceActivity page = Robolectric.buildActivity(PreferenceActivity.class, settingsPage(PAGE)).setup().get();
        click(page, "Connect to Samsung Health");
        ShadowLooper.idleMainLooper();
        // The failed import shows the generic error and leaves the connected flag unset.
        assertNotNull(findText(page, page.getString(R.string.error_generic)));
        assertFalse(UserUtils.getAppPreferences().getBoolean("lark.app.shealth_connected", false));
    }
}
