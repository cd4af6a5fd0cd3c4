package com.fenmero.meadowlark2.activity;

import static com.fenmero.meadowlark2.testing.BluetoothDevices.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;

/**
 * Google Fit import (Fit is a stand-in with no data here): a signed-in start asks for Fit access through Google
 * sign-in; a refusal leaves a reminder whose action asks again; a grant runs the import and the data sync.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitImportTest {
    static final int GOOGLE_FIT = 13;

    static ShadowActivity.IntentForResult fitRequest(MainActivity main) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode == GOOGLE_FIT) {
                return started;
            }
        }
        return null;
    }

    @After
    public void signedOutOfGoogle() {
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
    }

    @Test
    public void fitAccessIsAskedForAndGrantingItImportsAndSyncs() throws Exception {
        SignedInUser.signIn();
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        MainActivity.conversationFragment = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        SignedInUser.await(() -> main.uiInitialized);
        ShadowActivity.IntentForResult asked = fitRequest(main);
        assertNotNull(asked);

        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        Screens.click(main, "Fix"); // on the reminder "Google Fit could not be set up."
        ShadowActivity.IntentForResult again = fitRequest(main);
        assertNotNull(again);

        UserUtils.getAppPreferences().edit().putStringSet("processed_events", new HashSet<>()).commit();
        // Google sign-in (Play services' own screen) keeps the account the user signed in with, then answers OK
        zzp.zzd(main).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.createDefault());
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_OK, new Intent());
        // the sync's answer was handled: the event changes it sent are done
        waitFor(() -> !UserUtils.getAppPreferences().contains("processed_events"));
    }
}
