/*
 * Signs a new user in through the app's screens, runs the sign-out or the delete-account command
 * from a settings row, and confirms its dialog with the positive button. Each test then checks
 * that the start screen is started and that the signed-in state is gone. The local backend is
 * started once for the class, before any sign-in talks to it.
 */
package com.fenmero.meadowlark2.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;

import com.amplifyframework.core.Amplify;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.StartUpActivity;
import com.fenmero.meadowlark2.model.data.LarkTimeZone;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.CommandRow;
import com.fenmero.meadowlark2.testing.Dialogs;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.SignedInUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import io.realm.Realm;

/** Sign out and delete the account, from the settings rows that run the $$(logOut) and $$(deleteAccount) commands. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
    }

    @Test
    public void signOutClearsTheSessionAndTheLocalDataAndReturnsToTheStartScreen() throws Exception {
        SignedInUser.signIn();
        int userId = UserUtils.getUserId();
        PreferenceActivity settings = CommandRow.tap("{\"type\":\"$$(logOut)\"}");
        Dialogs.click(Dialogs.await(settings.getString(R.string.sign_out_confirm)), DialogInterface.BUTTON_POSITIVE);

        Intent start = Launches.next(settings);
        assertEquals(StartUpActivity.class.getName(), start.getComponent().getClassName());
        // The flags must be exactly these two: the start screen opens as a new task with the old
        // one cleared, so Back cannot return to the signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());
        assertNull(UserUtils.getLarkToken());
        assertNull(UserUtils.getUserEmail());
        // Signing out keeps the signed-out user's id in the persistent preferences; if the id was
        // never written, the -1 default fails this check.
        assertEquals(userId, UserUtils.getPersistentPreferences().getInt("latest_logout_id", -1));
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(0, realm.where(LarkTimeZone.class).findAll().size());
        }
        // This starts as true, so if neither callback has run by the assertion, the test fails
        // instead of passing.
        AtomicBoolean signedIn = new AtomicBoolean(true);
        Amplify.Auth.fetchAuthSession(session -> signedIn.set(session.isSignedIn()), error -> { });
        assertFalse(signedIn.get());
    }

    @Test
    public void deleteAccountDeletesItOnTheServerThenSignsOut() throws Exception {
        String email = SignedInUser.signIn();
        PreferenceActivity settings = CommandRow.tap("{\"type\":\"$$(deleteAccount)\"}");
        Dialogs.click(Dialogs.await(settings.getString(R.string.delete_account_message)), DialogInterface.BUTTON_POSITIVE);

        assertEquals(StartUpActivity.class.getName(), Launches.next(settings).getComponent().getClassName());
        assertNull(UserUtils.getLarkToken());
        // The server itself is asked, and after the deletion it no longer knows the address that
        // signed in.
        assertFalse(ServerInterface.validateEmail2(email).blockingGet().emailExists());
    }
}
