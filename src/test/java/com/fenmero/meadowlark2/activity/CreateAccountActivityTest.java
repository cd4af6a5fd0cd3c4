/*
 * Checks account creation under Robolectric against the local backend, along two paths. The start
 * screen's "Create account" opens the web enrolment in a browser intent. The test fetches that
 * page and posts its form over HTTP itself, answers the request, and signs in on the sign-in
 * screen that follows. CreateAccountActivity opens the same enrolment and also has its own form,
 * whose refusals and success are checked. fetch acts as the browser, create fills and submits the
 * screen's form, and assertShows waits for a message and then lets it time out;
 * ChangeEmailActivityTest also calls assertShows.
 */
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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Create an account: the web enrolment (the start screen's "Create account", and CreateAccountActivity first),
 * and the screen's e-mail and password form.
 */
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
    public void createAccountOnTheStartScreenOpensTheWebEnrolmentAtThisMachineThenTheSignIn() throws Exception {
        String outside = System.getProperty("lark.outside_url");
        String server = System.getProperty("lark.server_url");
        // Outside URLs are pointed at the backend, so the enrolment URL names this machine; the
        // finally block restores the old value, or clears it if it was unset.
        System.setProperty("lark.outside_url", server);
        try {
            StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
            // Advances the main looper by 1 s so that the start screen's delayed work runs before
            // the click.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Screens.click(start, "Create account");
            Launches enrolment = Launches.forResult(start);
            assertEquals(Intent.ACTION_VIEW, enrolment.intent.getAction());
            // The URL is the server, then "enroll?", then the query built by
            // CreateAccountActivity.
            assertEquals(server + "enroll?" + CreateAccountActivity.buildQueryParams(), enrolment.intent.getDataString());

            // the browser shows the page, and the user sends its form
            assertTrue(fetch(enrolment.intent.getDataString(), null).contains("<form"));
            String email = SignedInUser.newEmail();
            // Posts the address and password to the enrolment form, as the browser would.
            fetch(server + "enroll", "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + SignedInUser.PASSWORD);
            assertTrue(ServerInterface.validateEmail2(email).blockingGet().emailExists());

            // back in the app, the sign-in screen opens, where the user signs in to the main screen
            enrolment.answer(Activity.RESULT_OK, null);
            Intent toSignIn = Launches.next(start);
            assertEquals(SignInActivity.class.getName(), toSignIn.getComponent().getClassName());
            SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, toSignIn).setup().get();
            ((EditText) signIn.findViewById(R.id.email)).setText(email);
            ((EditText) signIn.findViewById(R.id.password)).setText(SignedInUser.PASSWORD);
            signIn.findViewById(R.id.signInButton).performClick();
            assertEquals(MainActivity.class.getName(), Launches.next(signIn).getComponent().getClassName());
            assertTrue(UserUtils.isFullyLoggedIn() && UserUtils.isCognitoUser());
        } finally {
            if (outside == null) {
                System.clearProperty("lark.outside_url");
            } else {
                System.setProperty("lark.outside_url", outside);
            }
        }
    }

    @Test
    public void opensTheWebEnrolmentAndCreatesAnAccountWithEmailAndPassword() throws Exception {
        CreateAccountActivity screen = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        Launches enrolment = Launches.forResult(screen);
        assertEquals(Intent.ACTION_VIEW, enrolment.intent.getAction());
        // The query carries the platform, its version, the web-view flag and the app version.
        assertTrue(enrolment.intent.getDataString().endsWith("?os=android&osVersion=35&isWebView=true&appVersion=4.18.0"));

        String email = SignedInUser.newEmail();
        create(screen, email, "Secret-pass1");
        SignedInUser.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A successful creation stores a token and the user's address.
        assertNotNull(UserUtils.getLarkToken());
        assertEquals(email, UserUtils.getUserEmail());
    }

    @Test
    public void shortPasswordInvalidEmailAndTakenAddressAreRefused() throws Exception {
        String taken = SignedInUser.newEmail();
        ServerInterface.createAccount(taken, "Other-pass1").blockingGet();
        CreateAccountActivity screen = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        create(screen, SignedInUser.newEmail(), "short");
        // "short" has 5 characters; the 8 is the minimum length formatted into the expected
        // message.
        assertShows(screen, screen.getString(R.string.error_invalid_password, 8));
        create(screen, "not-an-email", "Secret-pass1");
        assertShows(screen, screen.getString(R.string.error_invalid_email));
        create(screen, taken, "Secret-pass1");
        assertShows(screen, "This e-mail address is already in use.");
        // After the three refusals, the spinner is hidden and no token is stored.
        assertEquals(View.GONE, screen.loadingSpinner.getVisibility());
        assertNull(UserUtils.getLarkToken());
    }

    /** What a browser gets for the URL, or for the form it posts there. */
    static String fetch(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With a form, setDoOutput makes HttpURLConnection send a POST carrying the encoded form;
        // without one, the request is a plain GET.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream body = connection.getInputStream()) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void create(CreateAccountActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.button_create_account).performClick();
    }

    /** The screen shows the message (a snackbar, left to time out before the next one). */
    static void assertShows(Activity screen, String text) throws InterruptedException {
        // Waits for the text to appear, then asserts it with the text itself as the failure
        // message.
        SignedInUser.await(() -> Screens.findText(screen, text) != null);
        assertNotNull(text, Screens.findText(screen, text));
        // Advances the main looper by 4 s so the snackbar times out before the next message is
        // expected.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }
}
