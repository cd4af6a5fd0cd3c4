/*
 * Tests the screens that editEvents (blood glucose) and deleteEvents inputs open, driving them
 * under Robolectric as the conversation would. show() parses an input from JSON and subscribes a
 * TestObserver to its result. It then builds RxActivityResult's HolderActivity from the intent the
 * conversation activity started. opened() builds the screen that the holder started, and
 * answered() passes that screen's result back to the holder and parses the single InputResult's
 * serverInput as JSON. The holder field carries state between these helpers, so in each test
 * show() must run before opened() and answered().
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.GlucoseEventAdapter;
import com.fenmero.meadowlark2.adapter.SelectableEventAdapter;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.ClickDebouncing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.observers.TestObserver;
import rx_activity_result2.HolderActivity;

/**
 * The screens that the conversation's editEvents (blood glucose) and deleteEvents inputs open: the user's choices go
 * back to the conversation as the input's server_input.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsInputScreensTest {
    /**
     * Set by show(). opened() reads the screen it started and answered() delivers that screen's
     * result to it, so each test's show() call replaces it.
     */
    private HolderActivity holder;

    @Before
    public void clicksTakeEffect() {
        // Resets ClickDebouncing before each test, because the tests below rely on their clicks
        // and menu presses taking effect.
        ClickDebouncing.reset();
    }

    @Test
    public void glucoseReviewConfirmsTheAnsweredReadingsAndDeletesTheIgnored() throws Exception {
        // Two readings built by reading(): a with 123 and b with 412. Save starts disabled while
        // neither reading has an answer.
        TestObserver<InputResult> answer = show("{\"type\":\"editEvents\",\"text\":\"Saved\",\"title\":\"Your readings\","
                + "\"eventType\":\"bloodGlucose\",\"events\":[" + reading("a", 123) + "," + reading("b", 412) + "]}");
        GlucoseEventsEditingActivity review = (GlucoseEventsEditingActivity) opened(GlucoseEventsEditingActivity.class);
        assertEquals("Your readings", review.getSupportActionBar().getTitle());
        assertFalse(saveEnabled(review));

        // The tests read the two readings from adapter positions 1 and 2, so the casts fail if
        // another row kind lands there.
        GlucoseEventAdapter.Item first = (GlucoseEventAdapter.Item) review.list.findViewHolderForAdapterPosition(1);
        GlucoseEventAdapter.Item second = (GlucoseEventAdapter.Item) review.list.findViewHolderForAdapterPosition(2);
        ((RadioButton) first.toggle.getChildAt(1)).setChecked(true);
        assertFalse(saveEnabled(review));
        // Ticking b's check box disables the first option of its toggle. With both readings dealt
        // with, Save becomes enabled.
        second.checkBox.setChecked(true);
        assertFalse(second.toggle.getChildAt(0).isEnabled());
        assertTrue(saveEnabled(review));

        shadowOf(review).clickMenuItem(R.id.action_save);
        // The ticked reading b goes into toDelete by uuid. Reading a goes into toConfirm as an
        // object that carries its chosen t value.
        assertEquals(json("{\"toDelete\":[\"b\"],\"toConfirm\":[{\"t\":\"afterMeal\",\"uuid\":\"a\"}]}"), answered(review, answer));
    }

    @Test
    public void deletionDeletesTheTickedEventsAndConfirmsTheOthers() throws Exception {
        // The events x and y arrive in data rather than events, each with display strings for time
        // and value. Both start ticked, as the Delete Selected label shows.
        TestObserver<InputResult> answer = show("{\"type\":\"deleteEvents\",\"text\":\"Done\",\"title\":\"Duplicates\","
                + "\"data\":[{\"uuid\":\"x\",\"time\":\"8:00 AM\",\"value\":\"180 lb\"},"
                + "{\"uuid\":\"y\",\"time\":\"8:01 AM\",\"value\":\"181 lb\"}]}");
        EventsDeletionActivity deletion = (EventsDeletionActivity) opened(EventsDeletionActivity.class);
        assertEquals("Delete Selected", deletion.deleteButton.getText().toString());
        CheckBox second = ((SelectableEventAdapter.ViewHolder) deletion.list.findViewHolderForAdapterPosition(1)).checkBox;
        CheckBox first = ((SelectableEventAdapter.ViewHolder) deletion.list.findViewHolderForAdapterPosition(0)).checkBox;
        // Unticking every row changes the label to Keep All. Ticking x again then makes Done
        // delete x and confirm y, both by plain uuid.
        second.setChecked(false);
        first.setChecked(false);
        assertEquals("Keep All", deletion.deleteButton.getText().toString());
        first.setChecked(true);

        deletion.deleteButton.performClick();
        assertEquals(json("{\"toDelete\":[\"x\"],\"toConfirm\":[\"y\"]}"), answered(deletion, answer));
    }

    private static boolean saveEnabled(GlucoseEventsEditingActivity review) {
        // Runs the tasks that the check changes posted to the main looper before the Save item's
        // enabled state is read.
        ShadowLooper.idleMainLooper();
        return review.toolbar.getMenu().findItem(R.id.action_save).isEnabled();
    }

    @After
    public void endClickDebouncing() {
        // Runs any tasks still queued on the main looper after each test.
        ShadowLooper.idleMainLooper();
    }

    private static JsonNode json(String text) throws Exception {
        // Parsed with the app's ObjectMapper so that the expected and answered trees compare by
        // JsonNode equality. Object field order does not matter, but array order does.
        return ServerInterface.getObjectMapper().readTree(text);
    }

    private static String reading(String uuid, int value) {
        // One blood glucose event in the short-key JSON form. Only uuid and the reading q vary
        // between readings.
        return "{\"uuid\":\"" + uuid + "\",\"e\":\"bloodGlucose\",\"st\":1700000000,\"et\":1700000000,\"q\":" + value
                + ",\"s\":\"iHealth\",\"ct\":\"external\"}";
    }

    /** The input as the conversation shows it: its result goes through RxActivityResult's holder screen. */
    private TestObserver<InputResult> show(String json) throws Exception {
        Input input = ServerInterface.getObjectMapper().readValue(json, Input.class);
        Activity conversation = Robolectric.buildActivity(Activity.class).setup().get();
        // test() subscribes to the input's result, which makes the conversation activity start an
        // intent. The next line builds the HolderActivity from that intent.
        TestObserver<InputResult> answer = input.getResult(new InputPresenterBaseObject(conversation)).test();
        holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(conversation).getNextStartedActivity()).setup().get();
        return answer;
    }

    private Activity opened(Class<? extends Activity> screen) {
        Intent intent = shadowOf(holder).getNextStartedActivity();
        // Fails when the holder started a different screen from the one the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the tasks the screen posted during setup before the test reads its list's view
        // holders.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Hands the screen's result back to the holder; the input answers with the screen's server_input. */
    private JsonNode answered(Activity screen, TestObserver<InputResult> answer) throws Exception {
        // Save or Done must have finished the screen before its result is handed back.
        assertTrue(screen.isFinishing());
        // Delivers the screen's result code and intent to the holder for the request it started,
        // as returning from the screen would.
        shadowOf(holder).receiveResult(shadowOf(holder).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Exactly one InputResult must arrive. Its serverInput string is parsed so it can be
        // compared as JSON.
        answer.assertValueCount(1);
        return ServerInterface.getObjectMapper().readTree(answer.values().get(0).serverInput);
    }
}
