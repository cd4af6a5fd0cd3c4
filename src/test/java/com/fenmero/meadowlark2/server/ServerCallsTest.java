/*
 * Exercises the app's server calls through ServerInterface against a local backend started before
 * each test, checking both the replies and what the app stores or does with them. Before each test
 * lark.outside_url is set to lark.server_url so calls meant for outside services reach the same
 * backend, and after each test the earlier value, or its absence, is put back. Some tests change
 * the property again mid-test to aim calls at a short-lived HTTP server or at a port nothing
 * listens on. Failures are checked through error and httpError, which block on a Completable and
 * hand back its Throwable.
 */
package com.fenmero.meadowlark2.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AuthenticatorException;
import android.app.Application;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.activity.StartUpActivity;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.ConversationPath;
import com.fenmero.meadowlark2.model.ErrorResponse;
import com.fenmero.meadowlark2.model.requests.GetUserInfoRequest;
import com.fenmero.meadowlark2.model.requests.LatencyRequest;
import com.fenmero.meadowlark2.model.requests.MissionDetailRequest;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.Instant;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.http.ConfigLoader;
import app.http.ConfigSaver;
import app.rx.ProgramsParser;
import io.reactivex.Completable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import standin.server.LarkServer;

/**
 * The app's server calls, group by group, against the backend stand-in (the outside URLs the code names are
 * pointed at it by the lark.outside_url setting), and how the app handles the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LarkServer server;
    /**
     * The value lark.outside_url had before the test, or null when it was unset.
     */
    private String outside;

    @Before
    public void pointOutsideUrlsAtTheBackend() throws Exception {
        server = LocalBackend.start();
        // Saved before overwriting so restoreOutsideUrls can undo the change.
        outside = System.getProperty("lark.outside_url");
        System.setProperty("lark.outside_url", System.getProperty("lark.server_url"));
    }

    @After
    public void restoreOutsideUrls() {
        // System.setProperty throws on a null value, so a property that was unset is restored by
        // clearing it.
        if (outside == null) {
            System.clearProperty("lark.outside_url");
        } else {
            System.setProperty("lark.outside_url", outside);
        }
    }

    @Test
    public void accessAnswersTellWhetherAnAddressHasAConfirmedAccount() throws Exception {
        SignedInUser.signIn();
        assertEquals("CONFIRMED", ServerInterface.checkUser("1").blockingGet().getCognitoUserStatus());
        // newEmail gives an address with no account, so the validation answer reports it as not
        // existing.
        assertFalse(ServerInterface.validateEmail2(SignedInUser.newEmail()).blockingGet().emailExists());
    }

    @Test
    public void changedSettingsAreSentAndErrorsReportedButNotAMissingToken() throws Exception {
        SignedInUser.signIn();
        UserUtils.setPreference("user_firstName", "Ann");
        // A one-element array lets the subscriber lambda set a flag that the polling lambda can
        // read.
        boolean[] sent = new boolean[1];
        UserUtils.listenForCompletion().subscribe(() -> sent[0] = true);
        SignedInUser.await(() -> sent[0]);
        // Reading user info back shows the server stored the changed first name, not just that an
        // upload finished.
        assertEquals("Ann", ServerInterface.getServerInterface().getUserInfo(new GetUserInfoRequest(0, false, new Instant(0), null))
                .blockingGet().getSettingsJson().get("user_firstName"));

        // Counting earlier reports makes the check relative to whatever the backend recorded
        // before.
        int reports = server.recorded("data/reportError").size();
        ServerInterface.reportError2("Access token is missing.").blockingAwait();
        ServerInterface.reportError2("Sync failed").blockingAwait();
        List<JsonNode> recorded = server.recorded("data/reportError");
        // Of the two reports only one arrives, so the count grows by exactly one and the new entry
        // holds the second message.
        assertEquals(reports + 1, recorded.size());
        assertEquals("Sync failed", recorded.get(reports).path("body").path("errorInfo").asText());
    }

    @Test
    public void programsAreParsedAndKeptAndAnUnknownMissionIsNotFound() throws Exception {
        SignedInUser.signIn();
        // blockingAwait returns only after ProgramsParser has parsed and kept the list.
        ServerInterface.getServerInterface().getProgramsList().flatMapCompletable(ProgramsParser.instance).blockingAwait();
        assertEquals("Lark", UserUtils.programsList.getPrograms().get(0).getName());
        // The parsed list is kept both in memory and as JSON under programs_list in preferences.
        assertTrue(UserUtils.getAppPreferences().getString("programs_list", "").contains("\"Lark\""));
        // The missing mission comes back as an HTTP 404, surfaced as a retrofit HttpException.
        assertEquals(404, httpError(Completable.fromSingle(ServerInterface.getServerInterface()
                .getMissionDetail(new MissionDetailRequest(7)))).code());
    }

    @Test
    public void conversationNeedsASessionAndAnswersTheUsersInput() throws Exception {
        // Before sign-in there is no session, so starting a conversation fails with
        // AuthenticatorException.
        assertTrue(error(Completable.fromSingle(ServerInterface.startConversation(new ConversationPath(), new ArrayList<>(),
                null, null, false))) instanceof AuthenticatorException);
        SignedInUser.signIn();
        ConversationPath path = new ConversationPath();
        path.setInput("I walked");
        Conversation conversation = ServerInterface.startConversation(path, new ArrayList<>(), null, null, false).blockingGet();
        // The backend echoes the user's input at the start of its reply node's text.
        assertTrue(conversation.getCurrentNode().getChildren().get(0).getText().startsWith("You said: I walked."));
        // The conversation's segment id is also saved in preferences under
        // mostRecentConversationId.
        assertEquals(conversation.getPath().getSegmentId(), UserUtils.getAppPreferences().getLong("mostRecentConversationId", 0));
    }

    @Test
    public void purchaseValidationNeedsASessionAndIsRefusedByTheServer() throws Exception {
        assertTrue(error(ServerInterface.validatePurchase2("sku", "token")) instanceof AuthenticatorException);
        SignedInUser.signIn();
        HttpException refused = httpError(ServerInterface.validatePurchase2("sku", "token"));
        // 505 is the code inside the parsed ErrorResponse body, read separately from the HTTP
        // status of the refusal.
        assertEquals(505, ServerInterface.getObjectMapper().readValue(refused.response().errorBody().string(), ErrorResponse.class)
                .getFirstError().getCode());
    }

    @Test
    public void sessionRefusedWithNoCognitoSessionToRetryWithEndsOnTheStartScreen() throws Exception {
        // Replacing the token with one the server refuses and signing Cognito out leaves the app
        // no fresh token to retry with.
        SignedInUser.signIn();
        // the server no longer knows the session, and the device's Cognito session has ended
        UserUtils.setLarkToken("unknown-token", false);
        ((AWSCognitoAuthPlugin) Amplify.Auth.getPlugin("awsCognitoAuthPlugin")).getEscapeHatch().signOut();
        PlayServicesDevice.install(app);
        // The static fragment is cleared so one from an earlier test cannot stand in for this
        // launch.
        MainActivity.conversationFragment = null;
        Robolectric.buildActivity(MainActivity.class, MainScreen.launcher()).setup();
        boolean[] startScreen = new boolean[1];
        SignedInUser.await(() -> {
            // Each poll drains every recorded activity start, since others may come first; the
            // flag stays true once StartUpActivity has appeared.
            for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                startScreen[0] |= next.getComponent() != null && StartUpActivity.class.getName().equals(next.getComponent().getClassName());
            }
            return startScreen[0];
        });
        assertTrue(startScreen[0]);
        // Ending on the start screen also clears the stored session token.
        assertNull(UserUtils.getLarkToken());
    }

    @Test
    public void eachRequestIsSignedWithAnHmacOfItsBodyAndANewNonce() throws Exception {
        SignedInUser.signIn();
        // Copy-on-write lists, because the handler runs on the HttpServer's threads while the test
        // thread reads afterwards.
        List<com.sun.net.httpserver.Headers> headers = new CopyOnWriteArrayList<>();
        List<byte[]> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free loopback port, read back through getAddress.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/latencies", exchange -> {
            bodies.add(exchange.getRequestBody().readAllBytes());
            headers.add(exchange.getRequestHeaders());
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        host.start();
        // The analytics URL's host is replaced by this server through the outside URL setting, so
        // its /latencies path lands in the handler above.
        System.setProperty("lark.outside_url", "http://127.0.0.1:" + host.getAddress().getPort());
        try {
            // Two requests, so their nonces can be compared.
            for (int i = 0; i < 2; i++) {
                ServerInterface.getServerInterface().reportLatencies("https://analytics.example/latencies",
                        new LatencyRequest(Collections.emptyList())).blockingAwait();
            }
        } finally {
            // Stopped in finally so the port is released even when a call fails.
            host.stop(0);
        }
        // Recomputes each signature: HMAC-SHA1 of the raw request body under RequestInterceptor's
        // key, Base64 encoded, compared with X-Meadowlark-Sig.
        Mac hmac = Mac.getInstance("HmacSHA1");
        hmac.init(new SecretKeySpec(RequestInterceptor.signingKey.toByteArray(), "HmacSHA1"));
        // doFinal resets the Mac, so one instance serves both bodies.
        for (int i = 0; i < 2; i++) {
            assertEquals(Base64.getEncoder().encodeToString(hmac.doFinal(bodies.get(i))), headers.get(i).getFirst("X-Meadowlark-Sig"));
            assertEquals(headers.get(i).getFirst("X-Nonce"), headers.get(i).getFirst("Nonce"));
            assertEquals(UserUtils.getLarkToken(), headers.get(i).getFirst("X-Access-Token"));
        }
        // Each request carries its own nonce.
        assertFalse(headers.get(0).getFirst("Nonce").equals(headers.get(1).getFirst("Nonce")));
    }

    @Test
    public void unknownSessionIsRetriedWithAFreshCognitoToken() throws Exception {
        SignedInUser.signIn();
        // The server refuses this token; sync2 still succeeds because Cognito is still signed in
        // here, so the app gets a fresh token and retries.
        UserUtils.setLarkToken("unknown-token", false);
        assertNotNull(ServerInterface.sync2(Collections.emptyList(), true).blockingGet());
        assertFalse("unknown-token".equals(UserUtils.getLarkToken()));
    }

    @Test
    public void configComesThroughTheOutsideUrlSettingOrFromTheStoredOneOrTheBundledOne() throws Exception {
        // ConfigSaver stores the fetched config in preferences as JSON, read back on the next
        // line.
        assertEquals(0, ServerInterface.getServerInterface().getConfig().doOnSuccess(ConfigSaver.INSTANCE)
                .onErrorReturn(ConfigLoader.INSTANCE).blockingGet().getUserJWTVersion());
        assertEquals("{\"user_jwt_version\":0}", UserUtils.getAppPreferences().getString("config", null));

        // the config host cannot be reached
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("lark.outside_url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        UserUtils.getAppPreferences().edit().putString("config", "{\"user_jwt_version\":3}").commit();
        // With version 3 stored, the fallback returns the stored config.
        assertEquals(3, ServerInterface.getServerInterface().getConfig().onErrorReturn(ConfigLoader.INSTANCE).blockingGet()
                .getUserJWTVersion());
        UserUtils.getAppPreferences().edit().remove("config").commit();
        // With nothing stored, the fallback returns the bundled config's version 0.
        assertEquals(0, ServerInterface.getServerInterface().getConfig().onErrorReturn(ConfigLoader.INSTANCE).blockingGet()
                .getUserJWTVersion());
        // a saved config that no longer reads, with none held yet
        ServerInterface.serverConfig = null;
        UserUtils.getAppPreferences().edit().putString("config", "{\"user_jwt_version\":").commit();
        assertEquals(0, ServerInterface.getServerInterface().getConfig().onErrorReturn(ConfigLoader.INSTANCE).blockingGet()
                .getUserJWTVersion());
    }

    @Test
    public void urlVisitsAndThePublicAddressGoToTheirServicesThroughTheOutsideUrlSetting() throws Exception {
        // Counted first so the wait and the read look only at the visit this test adds.
        int visits = server.recorded("iframe-survey-url-tracking").size();
        GeneralUtils.reportUrlVisit(app, "https://www.app.example/survey", "appConvo");
        // reportUrlVisit sends asynchronously, so the test polls until a new record appears.
        SignedInUser.await(() -> server.recorded("iframe-survey-url-tracking").size() > visits);
        JsonNode visit = server.recorded("iframe-survey-url-tracking").get(visits).path("body");
        assertEquals("https://www.app.example/survey", visit.path("url").asText());
        assertEquals("appConvo", visit.path("channel").asText());
        // The backend answers with the loopback address the call arrived from.
        assertEquals("127.0.0.1", UserUtils.fetchPublicIpAddress());
    }

    private static Throwable error(Completable call) {
        // Completable.blockingGet returns the error, or null when the call completed.
        return call.blockingGet();
    }

    private static HttpException httpError(Completable call) {
        // A completed call gives null here, so the caller's code() throws; an error of another
        // type fails the cast.
        return (HttpException) error(call);
    }
}
