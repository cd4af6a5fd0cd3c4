package com.fenmero.meadowlark2.testing;

import android.content.Intent;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.server.ServerInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Maybe;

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
}
