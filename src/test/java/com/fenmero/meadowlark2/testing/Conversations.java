package com.fenmero.meadowlark2.testing;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Maybe;
import standin.server.LarkServer;

/**
 * The coach conversation of the signed-in main screen, as the launcher opens it, and a node's input run in it as
 * the conversation runs one (Input.getResult with the conversation as its presenter).
 */
public final class Conversations {
    private Conversations() {
    }

    /** Signs a new user in, launches the main screen and waits for its conversation. */
    public static ConversationFragment open() throws Exception {
        SignedInUser.signIn();
        PlayServicesDevice.install(RuntimeEnvironment.getApplication());
        MainActivity.conversationFragment = null;
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        SignedInUser.await(() -> MainActivity.conversationFragment != null && MainActivity.conversationFragment.isResumed()
                && MainActivity.conversationFragment.conversationController.conversation != null);
        return MainActivity.conversationFragment;
    }

    /** The answer to the input, given as the server sends it (e.g. {"type":"waitForBluetooth"}). */
    public static Maybe<InputResult> input(ConversationFragment conversation, String json) throws Exception {
        return ServerInterface.getObjectMapper().readValue(json, Input.class).getResult(conversation);
    }

    /** The answer that the signed-in user's conversation sent to the server when its saved path reached the node. */
    public static String answerSent(LarkServer server, String nodeId) throws InterruptedException {
        String[] answer = new String[1];
        SignedInUser.await(() -> {
            for (JsonNode request : server.recorded("convo/generateConversation")) {
                JsonNode path = request.path("body").path("savePath");
                if (request.path("userId").asInt() == UserUtils.getUserId() && path.path("path").toString().contains("\"" + nodeId + "\"")) {
                    answer[0] = path.path("userInput").asText(null);
                }
            }
            return answer[0] != null;
        });
        return answer[0];
    }
}
