/*
 * Tests ForgotPasswordActivity, reached from SignInActivity's forgot password button, against a
 * LocalBackend started once for the class. The success path requests a code for a Cognito user
 * that SignedInUser creates and enters the code SignedInUser.lastCode reports with a new password.
 * It then hands the finished screen's result back to sign-in, which opens MainActivity with the
 * user logged in. The error path checks the dialog for an unknown email and the dialogs for wrong
 * codes; the third wrong code finishes the screen with result code 100. After each click,
 * ShadowLooper.idleMainLooper runs the queued work before the effect is checked.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.testing.ClickDebouncing;
import com.fenmero.meadowlark2.testing.Dialogs;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Forgot password, from the sign-in screen, with its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for both tests. Each test takes a fresh address from newEmail, so their
        // users stay apart.
        LocalBackend.start();
    }

    @Before
    public void resetClicks() {
        // Resets ClickDebouncing before each test; the error test clicks the same submit button
        // several times in a row.
        ClickDebouncing.reset();
    }

    @Test
    public void resetWithTheEmailedCodeThenSignsInWithTheNewPassword() throws Exception {
        String email = SignedInUser.newEmail();
        SignedInUser.createCognitoUser(email, SignedInUser.PASSWORD);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.forgotPasswordButton).performClick();
        ShadowLooper.idleMainLooper();
        // Captures the intent sign-in started for result, so the screen can be built from it and
        // its result handed back with answer.
        Launches forgot = Launches.forResult(signIn);
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot.intent).setup().get();

        ((EditText) screen.findViewById(R.id.input_email)).setText(email);
        screen.findViewById(R.id.reset_password_submit_email).performClick();
        ShadowLooper.idleMainLooper();
        // Requesting a code for a known email reveals the code and new password fields.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reset_password_elements_part_two).getVisibility());
        ((EditText) screen.findViewById(R.id.input_code)).setText(SignedInUser.lastCode(email));
        ((EditText) screen.findViewById(R.id.input_password)).setText("New-pass123");
        screen.findViewById(R.id.reset_password_submit_code).performClick();
        ShadowLooper.idleMainLooper();
        // Dismissing the success dialog with its negative button finishes the screen.
        Dialogs.click(Dialogs.await(screen.getString(R.string.forgot_password_reset_success_message)),
                DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());

        // Handing the result to sign-in makes it start MainActivity, and the user is then fully
        // logged in as a Cognito user.
        forgot.answer(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(MainActivity.class.getName(), Launches.next(signIn).getComponent().getClassName());
        assertTrue(UserUtils.isFullyLoggedIn() && UserUtils.isCognitoUser());
    }

    @Test
    public void unknownEmailAndWrongCodesAreRefusedAndTheThirdWrongCodeOffersSupport() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.forgotPasswordButton).performClick();
        ShadowLooper.idleMainLooper();
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class,
                Launches.forResult(signIn).intent).setup().get();
        ((EditText) screen.findViewById(R.id.input_email)).setText(SignedInUser.newEmail());
        screen.findViewById(R.id.reset_password_submit_email).performClick();
        ShadowLooper.idleMainLooper();
        // An email with no account gets this dialog, and the same screen is then reused for a real
        // account.
        Dialog unknown = Dialogs.await(screen.getString(R.string.error_forgot_password_email_message_email_does_not_exist));
        Dialogs.click(unknown, DialogInterface.BUTTON_NEGATIVE);

        String email = SignedInUser.newEmail();
        SignedInUser.createCognitoUser(email, SignedInUser.PASSWORD);
        ((EditText) screen.findViewById(R.id.input_email)).setText(email);
        screen.findViewById(R.id.reset_password_submit_email).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.input_code)).setText("000000".equals(SignedInUser.lastCode(email)) ? "111111" : "000000");
        ((EditText) screen.findViewById(R.id.input_password)).setText("New-pass123");
        // The first two wrong codes each show the retry message, dismissed with the positive
        // button.
        for (int attempt = 1; attempt <= 2; attempt++) {
            screen.findViewById(R.id.reset_password_submit_code).performClick();
        ShadowLooper.idleMainLooper();
            Dialogs.click(Dialogs.await(screen.getString(R.string.error_forgot_password_confirmation_message)),
                    DialogInterface.BUTTON_POSITIVE);
        }
        screen.findViewById(R.id.reset_password_submit_code).performClick();
        ShadowLooper.idleMainLooper();
        // The third wrong code shows the after-three-tries message instead, and dismissing it
        // finishes the screen with result code 100.
        Dialogs.click(Dialogs.await(screen.getString(R.string.error_forgot_password_confirmation_message_after_three_tries)),
                DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(100, shadowOf(screen).getResultCode());
    }
}
