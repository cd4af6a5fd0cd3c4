package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.server.ServerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx_activity_result2.HolderActivity;

/**
 * Job 4: a conversation's "More options..." input opens the options list with the texts of the options that are not
 * hidden; the one the user picks comes back to the conversation as its node, and closing the list picks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsListActivityTest {
    private Activity host;
    private HolderActivity holder;

    @Test
    public void moreOptionsListsShownOptionsAndReturnsThePickedNode() throws Exception {
        List<Conversation.Node> nodes = new ArrayList<>();
        for (String option : new String[] {"\"text\":\"Walk\"}", "\"text\":\"Later\"},\"hidden\":true", "\"text\":\"Swim\"}"}) {
            nodes.add(ServerInterface.getObjectMapper().readValue("{\"input\":{\"type\":\"button\"," + option + "}",
                    Conversation.Node.class));
        }
        host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Conversation.Node> picked = new ArrayList<>();
        Input.MoreOptions moreOptions = new Input.MoreOptions(nodes);
        InputPresenterBaseObject conversation = new InputPresenterBaseObject(host) {
            @Override
            public boolean shouldShowHiddenButton() {
                return true;
            }

            @Override
            public void handleChoiceClick(Conversation.Node node, View button) {
                picked.add(node);
            }
        };

        // The user picks the second row
        OptionsListActivity list = openList(moreOptions, conversation);
        assertEquals(host.getString(R.string.more_options), list.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Walk", "Swim"), list.options);
        assertEquals(2, list.list.getChildCount());
        assertEquals("Swim", ((TextView) list.list.getChildAt(1)).getText().toString());
        list.list.getChildAt(1).performClick();
        returnResult(list);
        assertEquals(Collections.singletonList(nodes.get(2)), picked);

        // The user closes the list: nothing is picked
        list = openList(moreOptions, conversation);
        list.onOptionsItemSelected(null);
        returnResult(list);
        assertEquals(1, picked.size());
    }

    /** The input starts the list through the activity-result holder, as the app does. */
    private OptionsListActivity openList(Input input, Input.InputPresenter conversation) {
        input.getResult(conversation).subscribe();
        Intent toHolder = shadowOf(host).getNextStartedActivity();
        holder = Robolectric.buildActivity(HolderActivity.class, toHolder).setup().get();
        Intent toList = shadowOf(holder).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(OptionsListActivity.class, toList).setup().get();
    }

    private void returnResult(OptionsListActivity list) {
        assertTrue(list.isFinishing());
        ShadowActivity shadow = shadowOf(list);
        shadowOf(holder).receiveResult(list.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
