/*
 * Signs in through the e-mail and password screen against the local backend. Each test creates a
 * new user with a fresh e-mail, types into the two fields and clicks sign in. The first test
 * follows the started intent into MainActivity until its UI is initialized. The second uses a
 * wrong password four times and expects the forgot-password screen. Click debouncing is reset
 * before each test so that state does not carry over from one test to the next.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.testing.ClickDebouncing;
import com.fenmero.meadowlark2.testing.Dialogs;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E-mail/password sign-in, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
    }

    @Before
    public void resetClicks() {
        ClickDebouncing.reset();
    }

    @Test
    public void signInWithEmailAndPasswordOpensTheSignedInMainScreen() throws Exception {
        String email = SignedInUser.newEmail();
        // The account exists on the backend before the screen opens, so the typed e-mail and
        // password can match it.
        SignedInUser.createCognitoUser(email, SignedInUser.PASSWORD);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText(SignedInUser.PASSWORD);
        signIn.findViewById(R.id.signInButton).performClick();

        // The intent the screen started is reused below to build MainActivity, as the system
        // would.
        Intent next = Launches.next(signIn);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserUtils.isFullyLoggedIn() && UserUtils.isCognitoUser());

        // Play services are installed on the device first, as in PushCommandsTest, before
        // MainActivity is created.
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).create().get();
        // Only create() runs here and the UI finishes initializing later, so the flag is polled.
        SignedInUser.await(() -> main.uiInitialized);
        assertTrue(main.uiInitialized);
    }

    @Test
    public void wrongPasswordIsRefusedAndAfterThreeRetriesTheFourthOpensForgotPassword() throws Exception {
        String email = SignedInUser.newEmail();
        SignedInUser.createCognitoUser(email, SignedInUser.PASSWORD);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText("Wrong-pass1");
        // Each attempt must show the error dialog, store no token and start nothing; the
        // forgot-password screen is expected only after the fourth dialog has been dismissed.
        for (int attempt = 1; attempt <= 4; attempt++) {
            signIn.findViewById(R.id.signInButton).performClick();
            Dialog error = Dialogs.await(signIn.getString(R.string.error_sign_in_message));
            assertNull(UserUtils.getLarkToken());
            assertNull(shadowOf(signIn).peekNextStartedActivity());
            // The negative button closes the dialog; after the fourth failure this is the step
            // that leads on to forgot password.
            Dialogs.click(error, DialogInterface.BUTTON_NEGATIVE);
        }
        // Forgot password is started for a result, so it is read through Launches.forResult, not
        // Launches.next.
        assertEquals(ForgotPasswordActivity.class.getName(), Launches.forResult(signIn).intent.getComponent().getClassName());
    }
}
