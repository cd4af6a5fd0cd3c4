package com.fenmero.meadowlark2.activity;

import static com.fenmero.meadowlark2.testing.BluetoothDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.BluetoothDevices;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.testing.StoredData;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Google Fit import (Fit is a stand-in holding what apps wrote to it): a signed-in start asks for Fit access
 * through Google sign-in; a refusal leaves a reminder whose action asks again; a grant imports Fit's data into the
 * app's and syncs it to the server.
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

    /** Signed out of Google and of the app, with Fit's store (one for the process) emptied of the weights written here. */
    @After
    public void signedOutOfGoogle() {
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
        StoredData.forget();
        Fitness.getHistoryClient(RuntimeEnvironment.getApplication(), GoogleSignInAccount.createDefault()).deleteData(
                new DataDeleteRequest.Builder().addDataType(DataType.TYPE_WEIGHT)
                        .setTimeInterval(1, System.currentTimeMillis(), TimeUnit.MILLISECONDS).build());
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

        // a scale app wrote a weight to Google Fit an hour ago
        GoogleSignInAccount account = GoogleSignInAccount.createDefault();
        long then = System.currentTimeMillis() / 1000 - 3600;
        DataSource scaleApp = new DataSource.Builder().setAppPackageName("com.example.scale").setDataType(DataType.TYPE_WEIGHT).build();
        Fitness.getHistoryClient(main, account).insertData(DataSet.builder(scaleApp)
                .add(DataPoint.builder(scaleApp).setTimestamp(then, TimeUnit.SECONDS).setField(Field.FIELD_WEIGHT, 80f).build()).build());
        // Google sign-in (Play services' own screen) keeps the account the user signed in with, then answers OK
        zzp.zzd(main).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_OK, new Intent());
        // the weight is merged into the app's data, in pounds, and sent to the server
        waitFor(() -> BluetoothDevices.savedEvent(then) != null && !UserUtils.getAppPreferences().contains("processed_events"));
        Event imported = BluetoothDevices.savedEvent(then);
        assertEquals("weight", imported.getType());
        assertEquals("Google Fit", imported.getSource());
        assertEquals(80 * 2.20462, imported.getQuantity(), 1e-4);
        assertTrue(ServerInterface.getServerInterface().getRecovery().blockingGet().getEvents().stream()
                .anyMatch(e -> e.getUuid().equals(imported.getUuid())));
    }
}
