/*
 * Drives FormActivity under Robolectric against a local backend started once for the class. Forms
 * are built from single-quoted JSON or opened by id alone, filled by clicking option cards, and
 * submitted through the first menu item. With a submit uri, the chosen values are posted, and the
 * test finds them by polling the backend's recorded requests for a random form id. Without a uri,
 * the values come back as the activity result. Other tests cover a required answer, a deselection
 * confirmation dialog, and the retry and feedback buttons of the error view.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.model.forms.FormBody;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.SignedInUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.UUID;

import static com.fenmero.meadowlark2.testing.Screens.click;
import static com.fenmero.meadowlark2.testing.Screens.findText;

/** Server-generated forms. */
@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {
    /**
     * Runs before any test, so the sign-in, submit and load requests below have a server to reach.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
    }

    /** A form asking for a mood, with a header button running the given actions (JSON). */
    private static String moodFormJson(String button, String actions) {
        // Every single quote, including any inside button or actions, becomes a double quote at
        // the end. That is why callers pass their actions single-quoted too, and why neither
        // argument can carry a literal apostrophe.
        return ("{'layout':{'type':'formTable','header':{'components':[{'title':{'text':'"
                + button + "'},'actions':" + actions + "}]},'sections':[{'rows':[{'type':'singleSelectionInline','key':'mood',"
                + "'options':[{'type':'selectableCard','title':{'text':'Good'},'value':'good'},"
                + "{'type':'selectableCard','title':{'text':'Bad'},'value':'bad'}]}]}]}}").replace('\'', '"');
    }

    private static FormBody moodForm(String formId, String button, String actions) throws Exception {
        // The id is set after parsing because the JSON built above carries none.
        FormBody form = ServerInterface.getObjectMapper().readValue(moodFormJson(button, actions), FormBody.class);
        form.setFormId(formId);
        return form;
    }

    /** FormActivity as Command.run's navigate starts it: the whole form, or only its id (as Input.Form does). */
    private static FormActivity open(String extra, java.io.Serializable value) {
        // setup() runs create, start and resume, so the returned activity has already read its
        // extra and either built the form or begun loading it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormActivity.class).putExtra(extra, value);
        return Robolectric.buildActivity(FormActivity.class, intent).setup().get();
    }

    private static FormActivity await(FormActivity form, String text) throws InterruptedException {
        // Returns the same activity, so the wait can be chained onto open or buildActivity as an
        // expression.
        SignedInUser.await(() -> findText(form, text) != null);
        return form;
    }

    @Test
    public void formIsFilledSubmittedAndGeneratedAgainWithTheAnswers() throws Exception {
        SignedInUser.signIn();
        // The random suffix lets the polling loop below tell this submission apart from any other
        // form/checkin request recorded on the same backend.
        String formId = "checkin-" + UUID.randomUUID();
        // a navigate command run on the settings screen pushes the whole form
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        ServerInterface.getObjectMapper().readValue("{\"type\":\"navigate\",\"navigationType\":\"push\",\"form\":" + moodFormJson("Send",
                "[{'type':'submit','uri':'form/checkin','params':{'formId':'" + formId + "','values':['mood']}}]".replace('\'', '"')) + "}",
                Command.class).run(settings);
        // The command starts FormActivity for a result with request code 1 rather than showing it
        // in place.
        ShadowActivity.IntentForResult push = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1, push.requestCode);
        // Robolectric only records started intents, so the pushed intent is replayed into a real
        // activity here.
        FormActivity form = Robolectric.buildActivity(FormActivity.class, push.intent).setup().get();
        click(form, "Good");
        shadowOf(form).clickMenuItem(0); // Send
        List<JsonNode> sent = null;
        // Polls up to 100 times at 50 ms, about five seconds, because the submit arrives
        // asynchronously. Each pass rereads the recorded requests and drops those whose body
        // carries another formId.
        for (int i = 0; i < 100 && (sent == null || sent.isEmpty()); i++) {
            Thread.sleep(50);
            sent = LocalBackend.start().recorded("form/checkin");
            sent.removeIf(entry -> !formId.equals(entry.path("body").path("formId").asText()));
        }
        // If nothing matched in time, get(0) throws and the test fails here.
        assertEquals("good", sent.get(0).path("body").path("values").path("mood").asText());

        // the conversation's form input opens it by its id: the server generates it with the answers
        Input input = ServerInterface.getObjectMapper().readValue("{\"type\":\"form\",\"formId\":\"" + formId + "\"}", Input.class);
        Activity conversation = Robolectric.buildActivity(Activity.class).setup().get();
        // test() subscribes to the input's result, which starts FormActivity for a result from
        // this bare activity with only the form id.
        input.getResult(new InputPresenterBaseObject(conversation)).test();
        FormActivity generated = await(Robolectric.buildActivity(FormActivity.class, Launches.forResult(conversation).intent)
                .setup().get(), "mood: \"good\"");
        assertNotNull(findText(generated, "mood: \"good\""));
        // A hidden spinner shows the load finished, not only that the text appeared.
        assertEquals(View.GONE, generated.findViewById(R.id.loading_spinner).getVisibility());
    }

    @Test
    public void requiredAnswerBlocksSubmitUntilGiven() throws Exception {
        // The submit action has no uri. Validation marks mood as required with a hint, and
        // finalText is returned as result_text.
        FormActivity form = open("formJson", moodForm("mood", "Done", "[{'type':'submit','validation':{'mood':{'required':"
                + "{'hint':'Pick a mood'}}},'params':{'values':['mood'],'finalText':'Thanks'}}]"));
        shadowOf(form).clickMenuItem(0);
        // Lets the validation hint be posted and laid out before it is searched for.
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(form, "Pick a mood"));
        // RESULT_CANCELED is also the default, so this shows that the blocked submit set no
        // result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());

        click(form, "Bad");
        shadowOf(form).clickMenuItem(0); // without a uri the answers go back to the screen that opened the form
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent answer = shadowOf(form).getResultIntent();
        // server_input carries the answers as a JSON object string keyed by row key.
        assertEquals("bad", new JSONObject(answer.getStringExtra("server_input")).get("mood"));
        assertEquals("Thanks", answer.getStringExtra("result_text"));
    }

    @Test
    public void cardThatConfirmsItsDeselectionAsksOnlyWhenDeselected() throws Exception {
        // The replacement runs on the already double-quoted JSON and adds a deselection
        // confirmation to the Bad card only.
        FormBody body = ServerInterface.getObjectMapper().readValue(moodFormJson("Done", "[{'type':'submit','params':{'values':['mood']}}]")
                .replace("\"value\":\"bad\"}", "\"value\":\"bad\",\"onDeselectConfirmation\":{\"title\":{\"text\":\"Not bad after all?\"}}}"),
                FormBody.class);
        body.setFormId("mood");
        FormActivity form = open("formJson", body);
        assertNull(ShadowDialog.getLatestDialog());

        // Selecting Bad deselects nothing, so no dialog yet.
        click(form, "Bad");
        // In a single-selection row, choosing Good deselects Bad, which asks for confirmation.
        click(form, "Good");
        assertNotNull(ShadowDialog.getLatestDialog());
        // cancelling keeps the answer given before
        ShadowDialog.getLatestDialog().cancel();
        // Lets the cancel listener run before the form is submitted.
        ShadowLooper.idleMainLooper();
        shadowOf(form).clickMenuItem(0);
        assertEquals("bad", new JSONObject(shadowOf(form).getResultIntent().getStringExtra("server_input")).get("mood"));
    }

    @Test
    public void formThatCannotBeLoadedOffersToTryAgain() throws Exception {
        // signed out: no request is made, and the form cannot be had
        FormActivity form = await(open("formId", "checkin"), "Try again");
        // Retrying shows the spinner at once; still signed out, the load fails again.
        form.findViewById(R.id.view_error_try_again_button).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.loading_spinner).getVisibility());
        await(form, "Try again");
        assertEquals(View.GONE, form.findViewById(R.id.loading_spinner).getVisibility());
        // Sending feedback finishes the form activity.
        form.findViewById(R.id.view_error_send_feedback_button).performClick();
        assertTrue(form.isFinishing());
    }
}
