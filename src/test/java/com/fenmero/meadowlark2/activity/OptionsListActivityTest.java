/*
 * Drives the main screen through a conversation whose question has five button answers and checks
 * the "More options..." list for it. The test queues the conversation on the local backend, opens
 * the main screen, then opens the list twice through useList: once closing it, once clicking its
 * fifth row. useList captures the intent the main screen starts for a result, builds the list
 * activity from that intent and hands the list's result code and intent back to the main screen.
 * The controller field carries the opened screen to closeApp, which tears it down after the test.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.SignedInUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * A question with more than four answers shows three of them and "More options...", which opens the list of
 * the answers; the one the user picks is answered, and closing the list answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsListActivityTest {
    /**
     * Five answers, one more than four, so the question gets "More options...". The order matters:
     * the list's options are compared with this array, and row 4 is "Town".
     */
    private static final String[] PLACES = {"Park", "Beach", "Hill", "River", "Town"};

    /**
     * Stays null when a test fails before the main screen opens, which is why closeApp checks it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void moreOptionsListsTheAnswersAndThePickedOneIsAnswered() throws Exception {
        String email = SignedInUser.signIn();
        // Node "q" lists every place as a child. Each place becomes a button node that leads to a
        // reply node, so "Park" yields
        // "Park":{"input":{...,"text":"Park"},"childrenIds":["rPark"]},"rPark":{"text":"Park it
        // is.","childrenIds":[]}.
        StringBuilder nodes = new StringBuilder("{\"q\":{\"text\":\"Where did you walk?\",\"childrenIds\":[");
        StringBuilder answers = new StringBuilder();
        for (String place : PLACES) {
            // Only the first id goes in without a leading comma. This works because the five names
            // are distinct.
            nodes.append(place.equals(PLACES[0]) ? "\"" : ",\"").append(place).append('"');
            answers.append(",\"").append(place).append("\":{\"input\":{\"type\":\"button\",\"text\":\"").append(place)
                    .append("\"},\"childrenIds\":[\"r").append(place).append("\"]},\"r").append(place).append("\":{\"text\":\"")
                    .append(place).append(" it is.\",\"childrenIds\":[]}");
        }
        // "]}" closes q's child list and q itself. Every answer entry starts with a comma, so it
        // follows q directly, and the last "}" closes the whole object.
        LocalBackend.start().queueConversation(email, "q", nodes + "]}" + answers + "}");
        controller = MainScreen.open(MainScreen.launcher(), "Where did you walk?");
        MainActivity main = controller.get();

        // closing the list answers nothing, and the input ends: the menu button is back
        useList(main, list -> list.onOptionsItemSelected(null));
        assertNull(Screens.findText(main, "Park it is."));
        // The button comes back asynchronously, so the test waits for it before asserting.
        SignedInUser.await(() -> MainActivity.conversationFragment.userDrivenMenuButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, MainActivity.conversationFragment.userDrivenMenuButton.getVisibility());

        useList(main, list -> {
            assertEquals(main.getString(R.string.more_options), list.getSupportActionBar().getTitle());
            assertEquals(Arrays.asList(PLACES), list.options);
            // Row 4 is "Town". Clicking it should answer the question with that place and bring up
            // its reply.
            list.list.getChildAt(4).performClick();
        });
        SignedInUser.await(() -> Screens.findText(main, "Town it is.") != null);
        assertNotNull(Screens.findText(main, "Town it is."));
    }

    /** Taps "More options...", opens the list it starts, lets the user act on it, then returns its result. */
    private static void useList(MainActivity main, Consumer<OptionsListActivity> user) throws Exception {
        // The test waits until the row is shown and no choice is still being processed, so that
        // the click starts a fresh list.
        SignedInUser.await(() -> Screens.findText(main, "More options...") != null
                && !MainActivity.conversationFragment.choiceInProgress);
        Screens.click(main, "More options...");
        // Takes the intent the main screen started for a result. The list activity is built from
        // it, as the system would do.
        Launches started = Launches.forResult(main);
        OptionsListActivity list = Robolectric.buildActivity(OptionsListActivity.class, started.intent).setup().get();
        // the user reads the list a while
        SignedInUser.await(() -> !MainActivity.conversationFragment.choiceInProgress);
        user.accept(list);
        // Passes the list's result code and intent back to the main screen as the result of the
        // launch captured above.
        started.answer(shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }
}
