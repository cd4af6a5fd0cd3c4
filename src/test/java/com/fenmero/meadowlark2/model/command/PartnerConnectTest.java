package com.fenmero.meadowlark2.model.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.testing.CommandRow;
import com.fenmero.meadowlark2.testing.OutsideHosts;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.UUID;

import standin.server.LarkServer;

/**
 * Connecting a partner account through OAuth. The partner's pages and token endpoint are at this machine
 * (res/raw/secrets' placeholders through lark.outside_url): the backend stand-in exchanges the code; the test plays
 * the partner's page, which sends the user back to the app's receive-code link.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerConnectTest {
    private LarkServer server;

    @Before
    public void pointAtThisMachine() throws Exception {
        server = OutsideHosts.pointAtBackend();
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
    }

    /** The URL of the last page opened for OAuth, as the app's URL-visit tracking reports it. */
    private String lastOAuthPage() throws InterruptedException {
        String[] url = new String[1];
        SignedInUser.await(() -> {
            for (JsonNode visit : server.recorded("iframe-survey-url-tracking")) {
                if ("oauth".equals(visit.path("body").path("channel").asText())) url[0] = visit.path("body").path("url").asText();
            }
            return url[0] != null;
        });
        return url[0];
    }

    private static MainActivity returnToTheApp(String query) {
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("com.fenmero.meadowlark2://receive-code/23andMe" + query));
        return Robolectric.buildActivity(MainActivity.class, redirect).setup().get();
    }

    @Test
    public void connecting23andMeExchangesTheCodeAndLeavesTheSettingsConnected() throws Exception {
        // $$(connectService) for 23andMe opens the partner's sign-in page, at this machine
        PreferenceActivity settings = CommandRow.tap("{\"type\":\"$$(connectService)\",\"subType\":\"23andMe\"}");
        Uri page = Uri.parse(lastOAuthPage());
        assertEquals(System.getProperty("lark.outside_url") + "authorize", page.getScheme() + "://" + page.getAuthority() + page.getPath());
        assertEquals("com.fenmero.meadowlark2://receive-code/23andMe", page.getQueryParameter("redirect_uri"));
        assertEquals("local-client-id", page.getQueryParameter("client_id"));
        assertEquals("True", page.getQueryParameter("select_profile"));

        // The partner sends the user back with a code, which the app exchanges for tokens
        String code = UUID.randomUUID().toString();
        returnToTheApp("?code=" + code);
        SignedInUser.await(settings::isFinishing);
        List<JsonNode> exchanges = server.recorded("token");
        JsonNode exchange = exchanges.get(exchanges.size() - 1).path("body");
        assertEquals(code, exchange.path("code").asText());
        assertEquals("local-client-secret", exchange.path("client_secret").asText());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(settings).getResultCode());
        assertEquals(16, Shadows.shadowOf(settings).getResultIntent().getIntExtra("request_code", 0));
        assertTrue(UserUtils.getServerPreferences().getBoolean("23andMe_shouldShow23andMeOnboardingConvo", false));
        assertTrue(UserUtils.getServerPreferences().getString("23andMe_auth", "").contains("\"token\""));
    }

    @Test
    public void aRefusedSignInOrAPartnerWithoutOneEndsTheConnectionWithAMessage() throws Exception {
        PreferenceActivity settings = CommandRow.tap("{\"type\":\"$$(connectService)\",\"subType\":\"23andMe\"}");
        lastOAuthPage();
        MainActivity main = returnToTheApp("?error=access_denied");
        String failed = settings.getString(R.string.connect_failed);
        SignedInUser.await(() -> CommandRow.shows(settings, failed));
        assertTrue(CommandRow.shows(settings, failed));
        assertTrue(main.systemReady);

        // Sydney Health signs users in (Amplify's sydneyHealthKeycloak provider); it has no account to connect
        PreferenceActivity sydney = CommandRow.tap("{\"type\":\"$$(connectService)\",\"subType\":\"sydney\"}");
        SignedInUser.await(() -> CommandRow.shows(sydney, failed));
        assertTrue(CommandRow.shows(sydney, failed));
    }
}
