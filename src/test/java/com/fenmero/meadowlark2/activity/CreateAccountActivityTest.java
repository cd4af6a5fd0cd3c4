package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.ClickDebouncing;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 8: create an account; the screen first opens the web enrolment, and offers an e-mail and password form. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountActivityTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
    }

    @Before
    public void resetClicks() {
        ClickDebouncing.reset();
    }

    @Test
    public void opensTheWebEnrolmentAndCreatesAnAccountWithEmailAndPassword() throws Exception {
        CreateAccountActivity screen = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        Launches enrolment = Launches.forResult(screen);
        assertEquals(Intent.ACTION_VIEW, enrolment.intent.getAction());
        assertTrue(enrolment.intent.getDataString().endsWith("?os=android&osVersion=35&isWebView=true&appVersion=4.18.0"));

        String email = SignedInUser.newEmail();
        create(screen, email, "Secret-pass1");
        SignedInUser.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNotNull(UserUtils.getLarkToken());
        assertEquals(email, UserUtils.getUserEmail());
    }

    @Test
    public void shortPasswordInvalidEmailAndTakenAddressAreRefused() throws Exception {
        String taken = SignedInUser.newEmail();
        ServerInterface.createAccount(taken, "Other-pass1").blockingGet();
        CreateAccountActivity screen = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        create(screen, SignedInUser.newEmail(), "short");
        assertShows(screen, screen.getString(R.string.error_invalid_password, 8));
        create(screen, "not-an-email", "Secret-pass1");
        assertShows(screen, screen.getString(R.string.error_invalid_email));
        create(screen, taken, "Secret-pass1");
        assertShows(screen, screen.getString(R.string.error_sign_up));
        assertEquals(View.GONE, screen.loadingSpinner.getVisibility());
        assertNull(UserUtils.getLarkToken());
    }

    private static void create(CreateAccountActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.button_create_account).performClick();
    }

    /** The screen shows the message (a snackbar, left to time out before the next one). */
    static void assertShows(Activity screen, String text) throws InterruptedException {
        SignedInUser.await(() -> Screens.findText(screen, text) != null);
        assertNotNull(text, Screens.findText(screen, text));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }
}
