/*
 * Covers the signed-out start screen: social sign-in, sign-in through a stored auto-login code, a
 * partner installation source and a pending custom-auth restart. Each test builds the screen
 * through started(), which also idles the main looper so delayed content is shown, then clicks
 * buttons by their text or reads the intents the screen started. Tests that need a user create one
 * on the local backend first; click debouncing is reset before each test.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.testing.ClickDebouncing;
import com.fenmero.meadowlark2.testing.Dialogs;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.OutsideHosts;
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

/** The signed-out start screen, its automatic paths, and social sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
    }

    @Before
    public void resetClicks() {
        ClickDebouncing.reset();
    }

    @Test
    public void facebookSignInOnTheStartScreenOpensTheMainScreen() throws Exception {
        StartUpActivity start = started();
        // This sign-in needs no other screen: MainActivity is already the next intent, and the
        // start screen finishes.
        Screens.click(start, "Continue with Facebook");
        Intent main = Launches.next(start);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertTrue(UserUtils.isFullyLoggedIn() && UserUtils.isCognitoUser());
    }

    @Test
    public void storedAutoLoginLinkSignsInWithoutAPassword() throws Exception {
        String email = SignedInUser.newEmail();
        SignedInUser.createCognitoUser(email, SignedInUser.PASSWORD);
        // With an auto-login code and a username stored, the start screen signs the user in on its
        // own, with no password typed.
        UserUtils.setAutoLoginCode("link-code");
        UserUtils.setUsername(email);

        StartUpActivity start = started();
        assertEquals(MainActivity.class.getName(), Launches.next(start).getComponent().getClassName());
        assertTrue(UserUtils.isFullyLoggedIn() && UserUtils.isCognitoUser());
        assertEquals(email, UserUtils.getUserEmail());
    }

    @Test
    public void partnerInstallOpensItsSignUpPageOnceAndPendingCustomAuthAsksForARestart() throws Exception {
        // pointAtBackend returns the server whose URL prefixes the partner page checked below.
        String server = OutsideHosts.pointAtBackend().url();
        UserUtils.getServerPreferences().edit().putString("app_installationSource",
                LarkApplication.instance.getString(R.string.source_anthem)).apply();
        StartUpActivity first = started();
        String page = Launches.forResult(first).intent.getDataString();
        // The page is the server URL, enroll/partner, the source taken from the installation
        // source, then CreateAccountActivity's query parameters.
        assertEquals(server + "enroll/partner?source=anthem&" + CreateAccountActivity.buildQueryParams(), page);
        // the browser shows the partner's page
        assertTrue(CreateAccountActivityTest.fetch(page, null).contains("<form"));
        // A second start screen with the same installation source must start nothing, so no intent
        // is left for Launches.next to return.
        started();
        assertNull(Launches.next(first));

        // A pending custom auth makes the next start screen ask for a restart through a dialog
        // instead of continuing.
        LarkApplication.instance.customAuthPending = true;
        StartUpActivity restart = started();
        assertNotNull(Dialogs.await(restart.getString(R.string.logout_custom_auth_reboot_message)));
    }

    @Test
    public void googleSignInOnTheSignInScreenReturnsToStartWhichOpensMain() throws Exception {
        StartUpActivity start = started();
        Screens.click(start, "Sign in");
        Intent signInIntent = Launches.next(start);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();

        // Google sign-in ends the sign-in screen with RESULT_OK and a fully logged-in user; it
        // does not start MainActivity itself.
        Screens.click(signIn, "Sign in with Google");
        SignedInUser.await(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertTrue(UserUtils.isFullyLoggedIn() && UserUtils.isCognitoUser());

        // The start screen is handed the sign-in result by hand, and only then does it start
        // MainActivity.
        shadowOf(start).receiveResult(signInIntent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), Launches.next(start).getComponent().getClassName());
    }

    /** The start screen, once its content has been revealed. */
    private static StartUpActivity started() {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Idling the main looper for 1 s runs the screen's delayed reveal, so the buttons can be
        // clicked and any automatic launch has already been made.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return start;
    }
}
