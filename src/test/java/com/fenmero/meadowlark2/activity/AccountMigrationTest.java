/*
 * Drives the app's screens under Robolectric against a locally started backend to check how an
 * account that exists only on the legacy login service is moved to Cognito. The first test reaches
 * the migration in two ways, from forgot-password and from signing in with the old password. It
 * then sets a new password and confirms the e-mailed code, first wrongly and then rightly, before
 * landing on the main screen. The other two tests start from a legacy session that
 * legacySessionResumed restores on the main screen after answering the Google Fit consent. They
 * check the password-update prompt and the confirmation of a Cognito sign-up that is still
 * pending. confirm and firstEditText type a code into whichever dialog was found by its message.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.core.Amplify;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.ClickDebouncing;
import com.fenmero.meadowlark2.testing.Dialogs;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.rx.UserSyncTransformer;

/** Accounts of the legacy login service (not in Cognito) are moved to Cognito with a new password. */
@RunWith(RobolectricTestRunner.class)
public class AccountMigrationTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class, because every test creates its accounts on it.
        LocalBackend.start();
    }

    @Before
    public void resetClicks() {
        // Runs before each test so that click state left over from an earlier test cannot affect
        // the clicks in this one.
        ClickDebouncing.reset();
    }

    @Test
    public void legacyAccountSigningInOrResettingItsPasswordSignsUpAgainWithANewPassword() throws Exception {
        String email = SignedInUser.newEmail();
        // The account is made through ServerInterface; legacySessionResumed asserts that a session
        // created this way is not a Cognito user. blockingGet waits for the server's answer.
        ServerInterface.createAccount(email, "Old-pass1").blockingGet();

        // forgot password: the legacy address opens the migration for it
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.forgotPasswordButton).performClick();
        // Lets the work posted by the click run before the started intent is read.
        ShadowLooper.idleMainLooper();
        // Builds the forgot-password screen from the intent that the sign-in screen started for a
        // result, as Android would launch it.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                Launches.forResult(signIn).intent).setup().get();
        ((EditText) forgot.findViewById(R.id.input_email)).setText(email);
        forgot.findViewById(R.id.reset_password_submit_email).performClick();
        // For a legacy address, this screen starts the migration instead of sending a reset code,
        // carrying both the flag and the typed address.
        Intent fromForgot = Launches.next(forgot);
        assertTrue(fromForgot.getBooleanExtra("migrate_legacy_token", false));
        assertEquals(email, fromForgot.getStringExtra("email_from_forgot_password"));

        // sign-in with the old password: the same migration, for the typed address
        ((EditText) signIn.findViewById(R.id.email)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText("Old-pass1");
        signIn.findViewById(R.id.signInButton).performClick();
        // The same sign-in screen is reused, so this is the next intent it starts after the
        // forgot-password one.
        Intent migrate = Launches.next(signIn);
        assertTrue(migrate.getBooleanExtra("migrate_legacy_token", false));

        SignInActivity migration = Robolectric.buildActivity(SignInActivity.class, migrate).setup().get();
        EditText emailField = migration.findViewById(R.id.email);
        // In migration mode the address is fixed: the field is filled in and cannot be edited.
        assertFalse(emailField.isEnabled());
        assertEquals(email, emailField.getText().toString());
        ((EditText) migration.findViewById(R.id.password)).setText("New-pass123");
        migration.findViewById(R.id.signInButton).performClick();
        String confirmText = migration.getString(R.string.sign_in_confirm_email_message, email);
        String sent = SignedInUser.lastCode(email);
        // Types a code that surely differs from the one sent. If the sent code is "000000", this
        // types "111111"; otherwise it types "000000".
        confirm(Dialogs.await(confirmText), "000000".equals(sent) ? "111111" : "000000");
        // The wrong code brings up an error dialog; its OK button leads back to the confirm
        // dialog, which is awaited again below.
        Dialogs.click(Dialogs.await(migration.getString(R.string.reauthenticate_wrong_code_message)), DialogInterface.BUTTON_POSITIVE);
        confirm(Dialogs.await(confirmText), SignedInUser.lastCode(email));
        assertEquals(MainActivity.class.getName(), Launches.next(migration).getComponent().getClassName());
        // The account is now signed in through Cognito rather than the legacy service.
        assertTrue(UserUtils.isFullyLoggedIn() && UserUtils.isCognitoUser());
    }

    @Test
    public void legacySessionIsAskedForANewPasswordThenSignedOutIntoTheMigration() throws Exception {
        String email = SignedInUser.newEmail();
        MainActivity main = legacySessionResumed(email);
        Dialog update = Dialogs.await(main.getString(R.string.password_update_message));
        // Drains the intents started so far, so that the collection below sees only the starts
        // that follow accepting the update.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the Google Fit consents asked so far
        }
        Dialogs.click(update, DialogInterface.BUTTON_POSITIVE);

        // signed out (on a thread of its own) to the sign-in screen, and then its migration mode opens over it
        List<Intent> started = new ArrayList<>();
        // The wait repeats the drain until two starts have arrived, because the sign-out finishes
        // later on its own thread.
        SignedInUser.await(() -> {
            // Robolectric hands out the latest start first
            List<Intent> latestFirst = new ArrayList<>();
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                // Inserting each intent at the front restores the start order. For example, starts
                // A then B are popped as B, A, and the list becomes [A, B].
                latestFirst.add(0, next);
            }
            started.addAll(latestFirst);
            // Two starts are expected: first the plain sign-in screen, then its migration mode.
            return started.size() >= 2;
        });
        assertEquals(SignInActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertFalse(started.get(0).getBooleanExtra("migrate_legacy_token", false));
        Intent migration = started.get(1);
        assertEquals(SignInActivity.class.getName(), migration.getComponent().getClassName());
        assertTrue(migration.getBooleanExtra("migrate_legacy_token", false));
        assertEquals(email, migration.getStringExtra("email_from_forgot_password"));
        // The sign-out also removes the legacy token.
        assertNull(UserUtils.getLarkToken());
    }

    @Test
    public void legacySessionWithAnUnconfirmedSignUpConfirmsTheCodeSentToItsAddress() throws Exception {
        String email = SignedInUser.newEmail();
        // signed up with Cognito elsewhere, not confirmed yet
        LarkApplication.initializeAmplify(false);
        // Both callbacks are empty; the sign-up leaves an unconfirmed Cognito account for this
        // address.
        Amplify.Auth.signUp(email, "New-pass123", AuthSignUpOptions.builder().build(), result -> { }, error -> { });
        MainActivity main = legacySessionResumed(email);
        // Because the restored session meets that pending sign-up, the main screen asks for the
        // code that was sent to the address.
        confirm(Dialogs.await(main.getString(R.string.sign_in_confirm_email_message, email)), SignedInUser.lastCode(email));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the Google Fit consents asked so far
        }
        // After a correct code, a success message appears; its OK button leads to the sign-in
        // screen, and the legacy token is gone.
        Dialogs.click(Dialogs.await(main.getString(R.string.forgot_password_reset_success_message)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SignInActivity.class.getName(), Launches.next(main).getComponent().getClassName());
        assertNull(UserUtils.getLarkToken());
    }

    /** A new account's session of the legacy login service, and the main screen, resumed after the Google Fit consent. */
    private static MainActivity legacySessionResumed(String email) throws Exception {
        // The one-element array lets both lambdas store either the result or the error; any
        // non-null value means the call has finished.
        Object[] done = new Object[1];
        UserUtils.setEmailLogin(email);
        // UserSyncTransformer turns the created account into the signed-in session that the
        // assertion below checks.
        ServerInterface.createAccount(email, "Old-pass1").compose(new UserSyncTransformer(false, LarkApplication.instance))
                .subscribe(result -> done[0] = result, error -> done[0] = error);
        SignedInUser.await(() -> done[0] != null);
        // A legacy session counts as fully logged in but not as a Cognito user.
        assertTrue(UserUtils.isFullyLoggedIn() && !UserUtils.isCognitoUser());

        // Prepared before the main screen is built, because that screen asks for the Google Fit
        // consent when it starts.
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The UI stays uninitialized while the consent request is outstanding.
        assertFalse(main.uiInitialized);
        // each start asks for Google Fit first; the check waits until the user is back from it
        Intent fit = shadowOf(main).getNextStartedActivityForResult().intent;
        // Pause, stop and restart mirror leaving for the consent screen and coming back; the
        // result is delivered before resume, in the order Android uses.
        controller.pause().stop().restart();
        shadowOf(main).receiveResult(fit, Activity.RESULT_CANCELED, null);
        controller.resume();
        return main;
    }

    /** Types the code into the confirm-email dialog and submits it. */
    private static void confirm(Dialog dialog, String code) {
        // The dialog's code field is found by a depth-first search from its decor view.
        firstEditText(dialog.getWindow().getDecorView()).setText(code);
        Dialogs.click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Pre-order, depth-first search: the view itself is returned if it is an EditText; otherwise
     * each child is searched in order, and null means none was found.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof check sits in the loop condition, so a plain view that is not a group
        // skips the loop and returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
