package com.fenmero.meadowlark2.model.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.testing.CommandRow;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.AuthUtils;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.SingleSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

/**
 * Connecting a partner account through OAuth (job 51). The partner's OAuth endpoints and client are secrets that
 * are not available here, so the partner's page cannot really be reached; what runs is the app's side: the flow
 * starts, and the partner's redirect back to the app (the receive-code link) ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerConnectTest {
    @Test
    public void aRefusedPartnerSignInEndsTheConnectionWithAMessage() throws Exception {
        LocalBackend.start();
        System.setProperty("lark.outside_url", System.getProperty("lark.server_url"));
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        // $$(connectService) for 23andMe opens the partner's sign-in page
        PreferenceActivity settings = CommandRow.tap("{\"type\":\"$$(connectService)\",\"subType\":\"23andMe\"}");
        assertNotNull(Shadows.shadowOf(settings).getNextStartedActivity());

        // The partner sends the user back to the app with an error
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("com.fenmero.meadowlark2://receive-code/23andMe?error=access_denied"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, redirect).setup().get();
        String failed = settings.getString(R.string.connect_failed);
        SignedInUser.await(() -> CommandRow.shows(settings, failed));
        assertTrue(CommandRow.shows(settings, failed));
        assertTrue(main.systemReady);
    }

    @Test
    public void aRedirectWithoutACodeFailsWithItsErrorOrAnUnknownIssue() {
        AuthUtils flow = new AuthUtils("https://partner.example/auth", "https://partner.example/token", "client", "secret",
                "com.fenmero.meadowlark2://receive-code/23andMe", "basic", Collections.emptyMap());
        for (String[] redirect : new String[][] {{"?error=access_denied", "access_denied"}, {"", "Unknown issue in authentication"}}) {
            flow.resultSubject = SingleSubject.create();
            TestObserver<AuthUtils.OAuth2Result> result = flow.resultSubject.test();
            assertTrue(flow.handleRedirect(Uri.parse("com.fenmero.meadowlark2://receive-code/23andMe" + redirect[0])));
            result.assertError(error -> redirect[1].equals(error.getMessage()));
        }
    }
}
