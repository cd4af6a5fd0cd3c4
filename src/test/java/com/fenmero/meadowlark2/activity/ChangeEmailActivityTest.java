/*
 * Signs a user in on the local backend and opens the change-email screen directly. Three addresses
 * are refused in turn: the current one, a malformed one and one already taken. A fresh address is
 * then accepted, after which the screen finishes with RESULT_OK and both the login address and the
 * user address hold the new value. change types an address with the signed-in user's password and
 * presses the button. Each refusal is checked as a message on screen through
 * CreateAccountActivityTest.assertShows.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.ClickDebouncing;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Change the sign-in e-mail (the screen has no launcher in the app; it is opened directly). */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailActivityTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
    }

    @Before
    public void resetClicks() {
        // Runs before each test so that click state from an earlier test cannot affect the several
        // presses here.
        ClickDebouncing.reset();
    }

    @Test
    public void changesTheEmailAfterRefusingTheSameAnInvalidAndATakenOne() throws Exception {
        String email = SignedInUser.signIn();
        String taken = SignedInUser.newEmail();
        // Makes an account on the server so that its address counts as taken.
        ServerInterface.createAccount(taken, "Other-pass1").blockingGet();
        ChangeEmailActivity screen = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();

        change(screen, email);
        // assertShows also lets the message time out, so the next refusal's message is seen on its
        // own.
        CreateAccountActivityTest.assertShows(screen, screen.getString(R.string.error_same_email));
        change(screen, "not-an-email");
        CreateAccountActivityTest.assertShows(screen, screen.getString(R.string.error_invalid_email));
        change(screen, taken);
        // This refusal comes from the server, so its text is matched literally rather than read
        // from a string resource.
        CreateAccountActivityTest.assertShows(screen, "This e-mail address is already in use.");

        String changed = SignedInUser.newEmail();
        change(screen, changed);
        // The accepted change goes through the server, so the test waits for the screen to finish.
        SignedInUser.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(changed, UserUtils.getEmailLogin());
        assertEquals(changed, UserUtils.getUserEmail());
    }

    /**
     * The password is always the signed-in user's, so only the address differs between attempts.
     */
    private static void change(ChangeEmailActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(SignedInUser.PASSWORD);
        screen.findViewById(R.id.button_change_email).performClick();
    }
}
