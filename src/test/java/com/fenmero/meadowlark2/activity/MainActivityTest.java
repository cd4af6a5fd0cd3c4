package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callbacks.ConversationOptionsRenderer;
import app.rx.DataSyncConsumer;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import standin.server.LarkServer;

/**
 * The signed-in app as the launcher starts it: the main shell and its menu and results (job 1), the coach
 * conversation (job 2), the "+" topic menu (job 3) and in-app notifications (job 32), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The stand-in's coach opens every conversation with this. */
    private static final String HELLO = "Hello! What would you like to tell me?";

    private final Application app = RuntimeEnvironment.getApplication();
    private LarkServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalBackend.start();
        PlayServicesDevice.install(app);
        // as in a new app process: no conversation of an earlier test's activity
        MainActivity.conversationFragment = null;
    }

    @After
    public void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MainActivity.conversationFragment = null;
    }

    @Test
    public void signedInLaunchBuildsTheShellWithItsMenuAndRoutesResults() throws Exception {
        MainActivity main = launchSignedIn();
        assertTrue(main.toolbar.toolbarLogo.isShown());
        assertSame(main.findViewById(R.id.fragment_container), MainActivity.conversationFragment.getView().getParent());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());

        Menu menu = main.toolbar.getMenu();
        assertTrue(menu.findItem(R.id.action_group_dash).isVisible());
        assertFalse(menu.findItem(R.id.action_invite).isVisible());
        assertFalse(menu.findItem(R.id.action_preferences).isVisible());

        // The profile item opens the dashboard; a purchase there starts the paid introduction
        shadowOf(main).clickMenuItem(R.id.action_group_dash);
        Intent dashboard = shadowOf(main).getNextStartedActivity();
        assertEquals(DataTabActivity.class.getName(), dashboard.getComponent().getClassName());
        shadowOf(main).receiveResult(dashboard, Activity.RESULT_OK, new Intent().putExtra("request_code", 101));
        awaitConversation("group_lego_paidIntro_top");
    }

    @Test
    public void userAnswersTheCoachAndTheNextNodeArrives() throws Exception {
        MainActivity main = launchSignedIn();
        ConversationFragment conversation = MainActivity.conversationFragment;
        SignedInUser.await(() -> conversation.options.getChildCount() > 0);
        conversation.options.getChildAt(0).performClick();
        SignedInUser.await(() -> conversation.textInput.isShown());
        assertTrue(conversation.textInput.isShown());

        conversation.textInput.setText("I walked");
        conversation.textInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        String next = "You said: I walked. What would you like to tell me?";
        SignedInUser.await(() -> Screens.findText(main, next) != null);
        assertNotNull(Screens.findText(main, "I walked"));
        assertNotNull(Screens.findText(main, next));
    }

    @Test
    public void conversationRulesManyAnswersErrorsAndTheTimeAway() throws Exception {
        launchSignedIn();
        ConversationFragment conversation = MainActivity.conversationFragment;

        // More than four answers that show: three of them and "More options..."; a hidden one does not count
        StringBuilder nodes = new StringBuilder("{\"q\":{\"text\":\"Pick one\",\"childrenIds\":[\"a\",\"b\",\"c\",\"d\",\"e\",\"h\"]}");
        for (String id : new String[] {"a", "b", "c", "d", "e", "h"}) {
            nodes.append(",\"").append(id).append("\":{\"input\":{\"type\":\"button\",\"text\":\"").append(id)
                    .append("\"},\"hidden\":").append(id.equals("h")).append(",\"childrenIds\":[]}");
        }
        Conversation five = ServerInterface.getObjectMapper().readValue("{\"conversationSegmentId\":1,\"startNodeId\":\"q\","
                + "\"nodes\":" + nodes + "}}", Conversation.class);
        Conversation.Node question = five.getCurrentNode().getChildren().get(0);
        five.moveToNode(question);
        new ConversationOptionsRenderer(conversation, question, false).run();
        assertEquals(4, conversation.options.getChildCount());
        assertEquals("More options...", ((TextView) conversation.options.getChildAt(3)).getText().toString());
        // four shown and the hidden one: the list as it was
        Conversation fewer = ServerInterface.getObjectMapper().readValue("{\"conversationSegmentId\":2,\"startNodeId\":\"q\","
                + "\"nodes\":" + nodes.toString().replace("\"e\",", "") + "}}", Conversation.class);
        question = fewer.getCurrentNode().getChildren().get(0);
        fewer.moveToNode(question);
        new ConversationOptionsRenderer(conversation, question, false).run();
        assertEquals(5, conversation.options.getChildCount());

        // Back after a short time away: the same conversation; after more than two minutes: a new one
        // (the launch's first resume found no pause time, which counts as long away)
        awayFor(0);
        conversation = MainActivity.conversationFragment;
        int requests = conversationRequests();
        awayFor(30);
        assertSame(conversation, MainActivity.conversationFragment);
        assertEquals(requests, conversationRequests());
        awayFor(121);
        SignedInUser.await(() -> conversationRequests() > requests);
        assertNotSame(conversation, MainActivity.conversationFragment);
        assertEquals(requests + 1, conversationRequests());

        // A failed load says why in the chat: the server's error, or the missing connection
        MainActivity.conversationFragment.onError(new HttpException(Response.error(500, ResponseBody.create(
                "{\"errors\":[{\"code\":500,\"message\":\"down\"}]}", MediaType.get("application/json")))));
        assertEquals(app.getString(R.string.conversation_error_server), lastText(MainActivity.conversationFragment));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity.conversationFragment.onError(new SocketTimeoutException());
        assertEquals(app.getString(R.string.conversation_error_no_internet), lastText(MainActivity.conversationFragment));
    }

    @Test
    public void plusMenuTopicStartsANewChatWithTheTopic() throws Exception {
        MainActivity main = launchSignedIn();
        MainActivity.conversationFragment.userDrivenMenuButton.performClick();
        SignedInUser.await(() -> main.bottomSheet.isShowing());
        assertTrue(main.bottomSheet.isShowing());
        // Back closes the menu first
        main.onBackPressed();
        SignedInUser.await(() -> main.bottomSheet.isCollapsed());
        assertTrue(main.bottomSheet.isCollapsed());
        assertFalse(main.isFinishing());

        MainActivity.conversationFragment.userDrivenMenuButton.performClick();
        SignedInUser.await(() -> main.bottomSheet.isShowing());
        Screens.click(main, "Tell me about");
        assertEquals("Tell me about", main.bottomSheet.userDrivenTitle.getText().toString());
        Screens.click(main, "sleep");
        SignedInUser.await(() -> main.bottomSheet.isCollapsed());
        assertTrue(main.bottomSheet.isCollapsed());
        awaitConversation("group_user_tell_me_sleep");
        assertNotNull(Screens.findText(main, "Tell me about sleep"));
    }

    @Test
    public void serverNoticeShowsOnTheDashboardAndItsActionStartsThatChat() throws Exception {
        MainActivity main = launchSignedIn();
        shadowOf(main).clickMenuItem(R.id.action_group_dash);
        Intent toDashboard = shadowOf(main).getNextStartedActivity();
        DataTabActivity dashboard = Robolectric.buildActivity(DataTabActivity.class, toDashboard).setup().get();

        // A sync answer with a notice, as the server sends it
        DataSyncResponse answer = ServerInterface.getObjectMapper().readValue("{\"backgroundTasks\":[],\"notification\":"
                + "{\"text\":\"A new tip is ready\",\"action\":{\"type\":\"chat\",\"text\":\"Read it\",\"group\":\"group_tip\"}}}",
                DataSyncResponse.class);
        new DataSyncConsumer(Collections.emptySet()).accept(answer);
        SignedInUser.await(() -> Screens.findText(dashboard, "A new tip is ready") != null);
        assertTrue(dashboard.snackbar.isShown());

        Screens.click(dashboard, "Read it");
        assertTrue(dashboard.isFinishing());
        shadowOf(main).receiveResult(toDashboard, shadowOf(dashboard).getResultCode(), shadowOf(dashboard).getResultIntent());
        awaitConversation("group_tip");
    }

    /** The user leaves the app and comes back the given number of seconds later. */
    private void awayFor(int seconds) throws Exception {
        controller.pause().stop();
        UserUtils.getAppPreferences().edit().putInt("last_pause_time", SystemUtils.currentTimeSeconds() - seconds).commit();
        controller.start().resume();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Signs in, launches the app as the launcher does and waits for the coach's first message. */
    private MainActivity launchSignedIn() throws Exception {
        SignedInUser.signIn();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();
        SignedInUser.await(() -> Screens.findText(main, HELLO) != null);
        assertNotNull(Screens.findText(main, HELLO));
        return main;
    }

    /** Waits until the app asked the server for the named conversation and a new chat shows its first message. */
    private void awaitConversation(String group) throws Exception {
        SignedInUser.await(() -> group.equals(lastConvoName()) && newChatShows(HELLO));
        assertEquals(group, lastConvoName());
        assertTrue(newChatShows(HELLO));
    }

    /** This user's last conversation request. */
    private String lastConvoName() {
        List<JsonNode> requests = userConversationRequests();
        return requests.isEmpty() ? null : requests.get(requests.size() - 1).path("body").path("convoName").asText(null);
    }

    private int conversationRequests() {
        return userConversationRequests().size();
    }

    private List<JsonNode> userConversationRequests() {
        List<JsonNode> requests = new ArrayList<>();
        for (JsonNode request : server.recorded("convo/generateConversation")) {
            if (request.path("userId").asInt() == UserUtils.getUserId()) {
                requests.add(request);
            }
        }
        return requests;
    }

    private static String lastText(ConversationFragment conversation) {
        return conversation.adapter.nodes.get(conversation.adapter.nodes.size() - 1).getText();
    }

    /** Whether the chat shows the coach's text after its last separator. */
    private static boolean newChatShows(String text) {
        boolean separated = false;
        boolean shown = false;
        for (Conversation.Node node : MainActivity.conversationFragment.adapter.nodes) {
            if (node.getType() == Conversation.Node.TYPE_SEPARATOR) {
                separated = true;
                shown = false;
            }
            shown |= separated && node.getType() == Conversation.Node.TYPE_LARK && text.equals(node.getText());
        }
        return shown;
    }
}
