/*
 * Checks web pages and links. The link input opens WebViewActivity, which POSTs a filled-in body,
 * loads the server's answer and ends the input when the page answers through the JSBridge
 * interface. A cancelled page ends the input with no value. In a link collection, a POST link
 * opens the in-app view and a plain link goes to the store when there is no browser, and every
 * visit is tracked. recorded() polls the backend's log of posts so the background requests can be
 * checked.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.OutsideHosts;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.observers.TestObserver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.UUID;

import static com.fenmero.meadowlark2.testing.Screens.click;

/** Web pages and links. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Nothing else is started here, since pointAtBackend already gives the server that the
        // recorded() polls read.
        OutsideHosts.pointAtBackend(); // outside URLs (the URL-visit tracking) go to the backend stand-in
    }

    /** What the backend stand-in recorded for path whose body has field equal to value, waiting up to 5 s. */
    private static JsonNode recorded(String path, String field, String value) throws Exception {
        // Up to 100 passes with a 50 ms sleep after each miss; the first matching body is
        // returned, and the loop ends with an error only when every pass misses.
        for (int i = 0; i < 100; i++) {
            for (JsonNode entry : LocalBackend.start().recorded(path)) {
                if (value.equals(entry.path("body").path(field).asText())) {
                    return entry.path("body");
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to " + path + " with " + field + " " + value);
    }

    @Test
    public void postLinkShowsTheAnsweredPageWhichAnswersBackThroughTheBridge() throws Exception {
        // The first name is stored as a server preference, so the $(user_firstName) placeholder in
        // the body can be filled from it.
        UserUtils.getServerPreferences().edit().putString("user_firstName", "Robin").apply();
        String survey = UUID.randomUUID().toString();
        String url = System.getProperty("lark.server_url") + "pages/survey";
        // the conversation's link input opens the page, POSTing its body with the user's values filled in
        Input input = ServerInterface.getObjectMapper().readValue(("{'type':'link','title':'Survey','url':'" + url
                + "','body':{'name':'$(user_firstName) " + survey + "'}}").replace('\'', '"'), Input.class);
        Activity conversation = Robolectric.buildActivity(Activity.class).setup().get();
        // Subscribing with test() makes the input start its screen for a result at once; the
        // observer collects the answer at the end.
        TestObserver<InputResult> answer = input.getResult(new InputPresenterBaseObject(conversation)).test();
        Launches opened = Launches.forResult(conversation);
        // The page is built from the intent the input started, as if the system had opened it.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened.intent).setup().get();
        assertEquals("Survey", page.getSupportActionBar().getTitle());
        // The loading frame stays visible, since nothing here ever reports the page as loaded.
        assertEquals(View.VISIBLE, page.loadingFrame.getVisibility());

        // The placeholder has been replaced, so the posted name is the first name, a space and the
        // uuid; the random uuid keeps earlier posts from matching.
        recorded("pages/survey", "name", "Robin " + survey);
        ShadowWebView web = shadowOf(page.webView);
        // The server's answer is loaded in the background, so the test waits for it.
        SignedInUser.await(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals(url, web.getLastLoadDataWithBaseURL().baseUrl);
        // The answer body, "{}", is loaded with the page URL as its base, so relative links in it
        // resolve against that URL.
        assertEquals("{}", web.getLastLoadDataWithBaseURL().data);
        assertNotNull(web.getJavascriptInterface("JSBridge"));

        // the page answers through the bridge, which ends the input with its message
        page.showMessageInNative("done");
        // showMessageInNative finishes the page at once, handing its message back as the result.
        assertTrue(page.isFinishing());
        page.loadTimeoutTimer.cancel(); // the slow-load notice is for a page that never finishes loading here
        // The page's result is passed back to the conversation by hand, and the input maps its
        // message to serverInput.
        opened.answer(shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        answer.assertValue(result -> "done".equals(result.serverInput));
    }

    @Test
    public void closingThePageEndsTheLinkInputWithNoAnswer() throws Exception {
        // A link input without a body; closing the page is all that is tested here.
        Input input = ServerInterface.getObjectMapper().readValue(
                "{\"type\":\"link\",\"title\":\"Survey\",\"url\":\"https://forms.example/survey\"}", Input.class);
        Activity conversation = Robolectric.buildActivity(Activity.class).setup().get();
        TestObserver<InputResult> answer = input.getResult(new InputPresenterBaseObject(conversation)).test();
        // back on the page: canceled, with no data
        Launches.forResult(conversation).answer(Activity.RESULT_CANCELED, null);
        // A cancel completes the input with no value and no error.
        answer.assertNoErrors().assertComplete().assertNoValues();
    }

    @Test
    public void linksInAConversationOpenByTheirKindAndEveryVisitIsTracked() throws Exception {
        // The random path keeps the tracking lookup from matching an earlier visit.
        String visit = "https://help.example/" + UUID.randomUUID();
        Attachment links = ServerInterface.getObjectMapper().readValue(("{'type':'linkCollection','links':["
                + "{'type':'link','text':'Form','url':'https://forms.example/send','method':'POST'},"
                + "{'type':'link','text':'Guide','url':'" + visit + "'}]}").replace('\'', '"'), Attachment.class);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        chat.setContentView(links.getViewInConversation(chat, 480));

        click(chat, "Form"); // POST links open in the in-app web view
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The link itself goes to the web view as a serializable extra and keeps its method.
        assertEquals("POST", ((Attachment.Link) next.getSerializableExtra("attachment")).getMethod());

        click(chat, "Guide"); // no browser on this device: the store, to get one
        assertTrue(shadowOf(chat).getNextStartedActivity().getDataString().startsWith("market://details"));
        // A visit from a conversation link is tracked with channel appConvo, unlike
        // pushNotification in PushCommandsTest.
        assertEquals("appConvo", recorded("iframe-survey-url-tracking", "url", visit).path("channel").asText());
    }
}
