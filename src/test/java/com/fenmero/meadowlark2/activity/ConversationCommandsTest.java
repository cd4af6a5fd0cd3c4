package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.BluetoothDevices;
import com.fenmero.meadowlark2.testing.Conversations;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.PlayServicesDevice;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.testing.StoredData;
import com.plattysoft.leonids.ParticleSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import standin.server.LarkServer;

/**
 * Commands that the coach sends in a conversation node: the backend stand-in
 * answers a signed-in user's conversation with a message, a node carrying the command and a break, and the main
 * screen, opened as the launcher opens it, runs the command when the conversation reaches its node
 * (ConversationFragment.handleCommand).
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationCommandsTest {
    private ActivityController<MainActivity> controller;
    private LarkServer server;

    @After
    public void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MainActivity.conversationFragment = null;
        BluetoothDevices.forget();
        StoredData.forget();
    }

    /**
     * Signs a new user in, whose coach says something, then sends the command in a node, then a break; opens the app
     * as the launcher does. The command runs as soon as the conversation has shown what the coach said.
     */
    private MainActivity coachSends(String commandJson) throws Exception {
        String email = SignedInUser.signIn();
        server = LocalBackend.start();
        server.queueConversation(email, "say", "{\"say\":{\"text\":\"Here is something for you.\",\"childrenIds\":[\"run\"]},"
                + "\"run\":{\"command\":" + commandJson + ",\"childrenIds\":[\"end\"]},\"end\":{\"convoBreak\":true,\"childrenIds\":[]}}");
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        MainActivity.conversationFragment = null; // as in a new app process
        controller = Robolectric.buildActivity(MainActivity.class, MainScreen.launcher()).setup();
        return controller.get();
    }

    /** The next activity of this kind that the main screen started (for a result or not), waiting for it up to 10 s. */
    private static ShadowActivity.IntentForResult started(MainActivity main, Class<?> screen) throws Exception {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        SignedInUser.await(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                found[0] = next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        assertNotNull("not started: " + screen.getSimpleName(), found[0]);
        return found[0];
    }

    @Test
    public void bluetoothStatusAnswersForTheUserAndTheConversationGoesOn() throws Exception {
        BluetoothAdapter.getDefaultAdapter().disable();
        coachSends("{\"type\":\"bluetoothStatus\"}");
        assertEquals("status.bluetooth.off", Conversations.answerSent(server, "run"));
    }

    @Test
    public void accessoryConnectedStatusHoldsTheConversationUntilTheCheckAnswers() throws Exception {
        BluetoothDevices.switchOn();
        coachSends("{\"type\":\"accessoryConnectedStatus\",\"subType\":\"BpMonitor\",\"brand\":\"iHealth\",\"timeout\":1}");
        assertEquals("status.bluetooth.connect.failed.noPairedDevice", Conversations.answerSent(server, "run"));
    }

    @Test
    public void confirmSleepConfirmsTheStoredNightAndTheSyncSendsIt() throws Exception {
        long end = System.currentTimeMillis() / 1000 - 3600;
        Event night = new Event("sleep", "lark", "manual", end - 8 * 3600, end);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insert(night));
        }
        coachSends("{\"type\":\"confirmSleep\",\"uuid\":\"" + night.getUuid() + "\"}");
        // the break syncs the changed span: the server gets the night as confirmed
        JsonNode[] sent = new JsonNode[1];
        SignedInUser.await(() -> (sent[0] = synced(night.getUuid())) != null && sent[0].path("f").asInt() == 1);
        assertEquals(1, sent[0].path("f").asInt());
    }

    /** The event with this uuid as the server keeps it, or null. */
    private static JsonNode synced(String uuid) {
        for (Event event : ServerInterface.getServerInterface().getRecovery().blockingGet().getEvents()) {
            if (uuid.equals(event.getUuid())) {
                return ServerInterface.getObjectMapper().valueToTree(event);
            }
        }
        return null;
    }

    @Test
    public void showConfettiBurstsOverTheConversation() throws Exception {
        MainActivity main = coachSends("{\"type\":\"showConfetti\"}");
        List<View> bursts = new ArrayList<>();
        ((ViewGroup) main.findViewById(R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child.getClass().getEnclosingClass() == ParticleSystem.class) {
                    bursts.add(child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // one burst of each of the three colours, each from its emitter
        SignedInUser.await(() -> bursts.size() == 3);
        assertEquals(3, bursts.size());
    }

    @Test
    public void showEventOpensTheDaysMealsReadOnly() throws Exception {
        MainActivity main = coachSends("{\"type\":\"showEvent\",\"event\":{\"uuid\":\"assess-1\",\"e\":\"dayMealsAssessment\","
                + "\"st\":1700000000,\"et\":1700086399,\"title\":\"Great day\"}}");
        Intent meals = started(main, Meals2ChunkActivity.class).intent;
        assertEquals(1700000000L, meals.getLongExtra("start_time", 0));
        assertFalse(meals.getBooleanExtra("is_editable", true));
        assertEquals("Great day", ((Event) meals.getSerializableExtra("event")).getTitle());
    }

    @Test
    public void formOpensTheFormByItsId() throws Exception {
        MainActivity main = coachSends("{\"type\":\"form\",\"formId\":\"weekly-checkin\"}");
        assertEquals("weekly-checkin", started(main, FormActivity.class).intent.getStringExtra("formId"));
    }

    @Test
    public void navigateOpensTheDashboardOnTheTabItNames() throws Exception {
        MainActivity main = coachSends("{\"type\":\"navigate\",\"pageName\":\"data\",\"subPageName\":\"sleep\"}");
        ShadowActivity.IntentForResult dashboard = started(main, DataTabActivity.class);
        assertEquals(17, dashboard.requestCode);
        DataTabActivity tabs = Robolectric.buildActivity(DataTabActivity.class, dashboard.intent).setup().get();
        assertEquals("sleep", tabs.fragments.get(tabs.pager.getCurrentItem()).getType());
    }

    @Test
    public void showStorylineOpensTheDashboardOnTheNotesTab() throws Exception {
        MainActivity main = coachSends("{\"type\":\"showStoryline\"}");
        DataTabActivity tabs = Robolectric.buildActivity(DataTabActivity.class, started(main, DataTabActivity.class).intent).setup().get();
        assertEquals("goodThing", tabs.fragments.get(tabs.pager.getCurrentItem()).getType());
    }
}
