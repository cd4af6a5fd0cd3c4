/*
 * Follows a year-two applicant from the start screen through a password-only sign-up and back. A
 * server preference flag makes the start screen start the sign-up screen. A short password shows
 * the eight-character rule; a valid one finishes the screen with RESULT_OK and a generated login.
 * Handing that result back to the start screen then starts MainActivity.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.testing.ClickDebouncing;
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

/** A year-two applicant is sent from the start screen to a sign-up that asks only for a password. */
@RunWith(RobolectricTestRunner.class)
public class SoleraDppYearTwoSignupTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
    }

    @Before
    public void resetClicks() {
        ClickDebouncing.reset();
    }

    @Test
    public void applicantSignsUpWithAGeneratedEmailAndStartOpensMain() throws Exception {
        // The flag is set before the start screen is built, so it is already there when the screen
        // decides where to go.
        UserUtils.getServerPreferences().edit().putBoolean("soleraDPPSurvey_yearTwoApplicant", true).apply();
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        Intent signUpIntent = Launches.next(start);
        SoleraDppYearTwoSignup signUp = Robolectric.buildActivity(SoleraDppYearTwoSignup.class, signUpIntent).setup().get();

        ((EditText) signUp.findViewById(R.id.password)).setText("short");
        signUp.findViewById(R.id.signUp).performClick();
        // The message is formatted with 8, the minimum length; "short" has 5 characters, so
        // sign-up must stop here.
        CreateAccountActivityTest.assertShows(signUp, signUp.getString(R.string.error_invalid_password, 8));

        ((EditText) signUp.findViewById(R.id.password)).setText("Year-two-pass1");
        signUp.findViewById(R.id.signUp).performClick();
        SignedInUser.await(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // The login is dppyear2_ followed by seven lowercase letters or digits at a fixed domain,
        // and the same value becomes the user's e-mail.
        assertTrue(UserUtils.getEmailLogin().matches("dppyear2_[a-z0-9]{7}@company\\.example"));
        assertEquals(UserUtils.getEmailLogin(), UserUtils.getUserEmail());

        // The start screen is given the sign-up's result by hand, as the system would deliver it
        // on return.
        shadowOf(start).receiveResult(signUpIntent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), Launches.next(start).getComponent().getClassName());
    }
}
