package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.Dialogs;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.OutsideHosts;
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
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callbacks.ConversationOptionsRenderer;
import app.rx.DataSyncConsumer;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import standin.server.LarkServer;
import timber.log.Timber;

/**
 * The signed-in app as the launcher starts it: the main shell and its menu and results, the coach
 * conversation, the "+" topic menu, in-app notifications and the requests' latency reports, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The stand-in's coach opens every conversation with this. */
    private static final String HELLO = "Hello! What would you like to tell me?";

    private final Application app = RuntimeEnvironment.getApplication();
    private LarkServer server;
    private ActivityController<MainActivity> controller;
    /** The answer button that the test tapped last. */
    private View answered;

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
        OutsideHosts.pointAtBackend(); // the latency reports (the endpointLarkAnalytics flag's URL) go to the stand-in
        MainActivity main = launchSignedIn();
        assertTrue(main.toolbar.toolbarLogo.isShown());
        // Firebase is set up: the app's instance id goes with its requests and analytics
        assertNotNull(SystemUtils.getFirebaseInstanceId());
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

        // the Braze id that the first launch asked for is kept: the next launch from the launcher asks for none
        SignedInUser.await(() -> UserUtils.getBrazeId() != null);
        controller.pause().stop().destroy();
        controller = MainScreen.open(MainScreen.launcher(), HELLO);
        assertEquals(1, userRequests("externalevent/generateBrazeId").size());

        // the app's requests are timed, and reported 20 at a time
        SignedInUser.await(() -> !userRequests("latencies").isEmpty());
        JsonNode latencies = userRequests("latencies").get(0).path("body").path("Details");
        assertEquals(20, latencies.size());
        assertTrue(latencies.findValuesAsText("api").contains(server.url() + "externalevent/generateBrazeId"));
    }

    @Test
    public void fromTheStartScreenAUserSignsInAnswersTheCoachAndSignsOut() throws Exception {
        // the app logs each request it sends
        List<String> requests = new CopyOnWriteArrayList<>();
        Timber.Tree requestLog = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (message.startsWith("HTTP request: ")) requests.add(message);
            }
        };
        Timber.plant(requestLog);
        String email = SignedInUser.newEmail();
        Intent toMain = SignedInUser.signIn(email, SignedInUser.PASSWORD, true);
        controller = MainScreen.open(toMain, HELLO);
        MainActivity main = controller.get();
        ConversationFragment conversation = MainActivity.conversationFragment;
        // after this answer the coach offers the account's settings page, which has a sign-out row
        server.queueConversation(email, "noted", "{\"noted\":{\"text\":\"Noted. Time to go.\",\"childrenIds\":[\"account\"]},"
                + "\"account\":{\"input\":{\"type\":\"settingsPage\",\"text\":\"My account\",\"layout\":{\"sections\":[{\"footer\":\"\","
                + "\"rows\":[{\"title\":\"Sign out\",\"child\":{\"type\":\"$$(logOut)\"}}]}]}},\"childrenIds\":[]}}");

        answerWhenShown(main, HELLO, () -> type(conversation, "I walked", ""));
        PreferenceActivity[] account = new PreferenceActivity[1];
        answerWhenShown(main, "Noted. Time to go.", () -> {
            Screens.click(main, "My account");
            account[0] = Robolectric.buildActivity(PreferenceActivity.class, Launches.forResult(main).intent).setup().get();
        });
        assertNotNull(Screens.findText(main, "I walked"));
        assertTrue(sentAnswers().contains("I walked"));
        Timber.uproot(requestLog);
        // the log hides the user's answer and access token
        assertTrue(requests.stream().anyMatch(request -> request.contains("X-Access-Token: MASKED PII")
                && request.contains("\"userInput\":\"MASKED PII\"")));
        for (String request : requests) {
            assertFalse(request, request.contains("I walked") || request.contains(UserUtils.getLarkToken()));
        }

        Screens.click(account[0], "Sign out");
        Dialogs.click(Dialogs.await(main.getString(R.string.sign_out_confirm)), DialogInterface.BUTTON_POSITIVE);
        Intent start = Launches.next(account[0]);
        assertEquals(StartUpActivity.class.getName(), start.getComponent().getClassName());
        assertNull(UserUtils.getLarkToken());
    }

    @Test
    public void eachAnswerKindSendsItsAnswerAndTheNextQuestionShows() throws Exception {
        String email = SignedInUser.signIn();
        // a question for each kind of answer
        String[][] steps = {
                {"How are you?", "{\"type\":\"button\",\"text\":\"Good\"}"},
                {"What did you do?", "{\"type\":\"text\",\"placeholder\":\"Say it\"}"},
                {"How much do you weigh?", "{\"type\":\"weight\",\"placeholder\":\"Your weight\",\"minValue\":50,\"maxValue\":500}"},
                {"Which day was it?", "{\"type\":\"date\",\"text\":\"Pick a day\"}"},
                {"At what time?", "{\"type\":\"time\",\"text\":\"Pick a time\"}"},
                {"When did it start?", "{\"type\":\"timestamp\",\"text\":\"Pick the moment\"}"},
                {"How did you sleep?", "{\"type\":\"singleSelection\",\"text\":\"Choose\",\"validValues\":"
                        + "[{\"displayName\":\"Well\",\"value\":\"well\"},{\"displayName\":\"Badly\",\"value\":\"badly\"}]}"},
                {"What did you eat?", "{\"type\":\"multipleSelection\",\"text\":\"Choose foods\",\"title\":\"Foods\",\"validValues\":"
                        + "[{\"displayName\":\"Eggs\",\"value\":\"eggs\"},{\"displayName\":\"Toast\",\"value\":\"toast\"}]}"},
                {"Rate your day", "{\"type\":\"rating\",\"text\":\"Rate\",\"title\":\"Your day\",\"validValues\":"
                        + "[{\"value\":\"1\",\"displayTitle\":{\"text\":\"Bad\"}},{\"value\":\"5\",\"displayTitle\":{\"text\":\"Great\"}}]}"},
                {"Rate your week", "{\"type\":\"rating\",\"text\":\"Rate it\",\"title\":\"Your week\",\"validValues\":"
                        + "[{\"value\":\"1\",\"displayTitle\":{\"text\":\"Bad\"}},{\"value\":\"5\",\"displayTitle\":{\"text\":\"Great\"}}]}"},
                {"What is your blood pressure?", "{\"type\":\"bloodPressure\",\"text\":\"Enter it\"}"},
                {"Thank you!", null}};
        // the coach sends each question as a conversation that ends at the answer; the next comes back for it
        for (int i = 0; i < steps.length; i++) {
            server.queueConversation(email, "q" + i, "{\"q" + i + "\":{\"text\":\"" + steps[i][0] + "\",\"childrenIds\":["
                    + (steps[i][1] == null ? "]}}" : "\"a" + i + "\"]},\"a" + i + "\":{\"input\":" + steps[i][1]
                    + ",\"childrenIds\":[\"b" + i + "\"]},\"b" + i + "\":{\"convoBreak\":true,\"childrenIds\":[]}}"));
        }
        controller = MainScreen.open(MainScreen.launcher(), "How are you?");
        MainActivity main = controller.get();
        ConversationFragment conversation = MainActivity.conversationFragment;

        answerWhenShown(main, "How are you?", () -> Screens.click(main, "Good"));
        answerWhenShown(main, "What did you do?", () -> type(conversation, "A walk", ""));
        answerWhenShown(main, "How much do you weigh?", () -> type(conversation, "150", main.getString(R.string.weight_units_imperial)));
        answerWhenShown(main, "Which day was it?", () -> {
            Screens.click(main, "Pick a day");
            Dialogs.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        });
        answerWhenShown(main, "At what time?", () -> {
            Screens.click(main, "Pick a time");
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(7, 30);
            Dialogs.click(time, DialogInterface.BUTTON_POSITIVE);
        });
        answerWhenShown(main, "When did it start?", () -> {
            Screens.click(main, "Pick the moment");
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(7, 30);
            Dialogs.click(time, DialogInterface.BUTTON_POSITIVE);
            // then the day, which the picker opens on: today
            Dialogs.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        });
        answerWhenShown(main, "How did you sleep?", () -> {
            Screens.click(main, "Choose");
            ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        });
        answerWhenShown(main, "What did you eat?", () -> {
            Screens.click(main, "Choose foods");
            Launches foods = Launches.forResult(main);
            PreferenceActivity list = Robolectric.buildActivity(PreferenceActivity.class, foods.intent).setup().get();
            Screens.click(list, "Toast");
            shadowOf(list).clickMenuItem(R.id.action_submit);
            SignedInUser.await(list::isFinishing);
            foods.answer(shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        });
        answerWhenShown(main, "Rate your day", () -> {
            Screens.click(main, "Rate");
            Dialog rating = ShadowDialog.getLatestDialog();
            rating.findViewById(R.id.rating_values_bar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            rating.findViewById(R.id.rating_submit_button).performClick();
        });
        answerWhenShown(main, "Rate your week", () -> {
            // submitted untouched: the value that shows as chosen, the last
            Screens.click(main, "Rate it");
            ShadowDialog.getLatestDialog().findViewById(R.id.rating_submit_button).performClick();
        });
        answerWhenShown(main, "What is your blood pressure?", () -> {
            Screens.click(main, "Enter it");
            Dialog pressure = ShadowDialog.getLatestDialog();
            // a reading whose systolic is not above its diastolic is refused, and the dialog takes another
            ((NumberPicker) pressure.findViewById(R.id.sys_picker)).setValue(80);
            ((NumberPicker) pressure.findViewById(R.id.dia_picker)).setValue(90);
            pressure.findViewById(R.id.submit_picker_btn).performClick();
            ((NumberPicker) pressure.findViewById(R.id.sys_picker)).setValue(120);
            ((NumberPicker) pressure.findViewById(R.id.dia_picker)).setValue(80);
            pressure.findViewById(R.id.submit_picker_btn).performClick();
        });
        SignedInUser.await(() -> Screens.findText(main, "Thank you!") != null);
        assertNotNull(Screens.findText(main, "Thank you!"));
        // each answer went to the server with the conversation it ended (a button's only as the path it took)
        assertEquals(Arrays.asList(null, "A walk", "150", LocalDate.now().toString(), "07:30",
                String.valueOf(LocalDate.now().atTime(7, 30).atZone(ZoneId.systemDefault()).toEpochSecond()), "well",
                "[\"toast\"]", "1", "5", "[120,80]"), sentAnswers());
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

        // An error that comes after the user signed out and the screen closed is dropped
        ConversationFragment closed = MainActivity.conversationFragment;
        controller.pause().stop().destroy();
        controller = null;
        UserUtils.setLarkToken(null, false);
        closed.onError(new SocketTimeoutException());
    }

    @Test
    public void plusMenuTopicStartsANewChatWithTheTopic() throws Exception {
        MainActivity main = launchSignedIn();
        tapPlus();
        SignedInUser.await(() -> main.bottomSheet.isShowing());
        assertTrue(main.bottomSheet.isShowing());
        // Back closes the menu first
        main.onBackPressed();
        SignedInUser.await(() -> main.bottomSheet.isCollapsed());
        assertTrue(main.bottomSheet.isCollapsed());
        assertFalse(main.isFinishing());

        tapPlus();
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

    /** Taps the "+" button, once it shows beside the answers, in the room their end padding leaves it. */
    private static void tapPlus() throws Exception {
        ConversationFragment conversation = MainActivity.conversationFragment;
        View plus = conversation.userDrivenMenuButton;
        SignedInUser.await(() -> conversation.options.getChildCount() > 0 && plus.isShown());
        assertTrue(plus.isShown());
        assertTrue(plus.getLeft() >= conversation.options.getRight() - conversation.options.getPaddingEnd());
        plus.performClick();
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
        controller = MainScreen.open(MainScreen.launcher(), HELLO);
        return controller.get();
    }

    /** The answer that each conversation of this user sent to the server when it ended (null: none). */
    private List<String> sentAnswers() {
        List<String> answers = new ArrayList<>();
        for (JsonNode request : userConversationRequests()) {
            JsonNode path = request.path("body").path("savePath");
            if (path.path("path").size() > 0) {
                answers.add(path.path("userInput").asText(null));
            }
        }
        return answers;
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
        return userRequests("convo/generateConversation");
    }

    /** What this user sent to the path. */
    private List<JsonNode> userRequests(String path) {
        List<JsonNode> requests = new ArrayList<>();
        for (JsonNode request : server.recorded(path)) {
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

    /** Waits until the conversation shows the question and its answers, then answers it. */
    private void answerWhenShown(MainActivity main, String question, ThrowingRunnable answer) throws Exception {
        SignedInUser.await(() -> Screens.findText(main, question) != null && answersShown(MainActivity.conversationFragment));
        assertNotNull(question, Screens.findText(main, question));
        answered = MainActivity.conversationFragment.options.getChildAt(0);
        answer.run();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the conversation shows new answers (not the one last answered), and takes a tap. */
    private boolean answersShown(ConversationFragment conversation) {
        View first = conversation.options.getChildAt(0);
        return first != null && first != answered && first.hasOnClickListeners() && !conversation.choiceInProgress
                && !conversation.inputContainer.isShown();
    }

    /** Taps the answer that opens the conversation's text field, which shows the suffix, types into it and sends it. */
    private static void type(ConversationFragment conversation, String text, String suffix) throws Exception {
        conversation.options.getChildAt(0).performClick();
        SignedInUser.await(() -> conversation.textInput.isShown());
        assertEquals(suffix, conversation.textInput.suffixDrawable.text);
        conversation.textInput.setText(text);
        conversation.textInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private interface ThrowingRunnable {
        void run() throws Exception;
    }
}
