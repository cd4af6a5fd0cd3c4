/*
 * Checks the address screen under Robolectric in both of its uses. As part of an order input, it
 * shows the user fields and posts an order to the URL the input names. Opened alone, it returns
 * the typed address to its caller. open follows a result request from a plain host activity
 * through the rx_activity_result2 holder to the address screen, and keeps the holder so a result
 * can be handed back. fill types values into the form's trailing fields. The local backend records
 * each order so the test can read the posted body.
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
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.OutsideHosts;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Maybe;
import io.reactivex.observers.TestObserver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import rx_activity_result2.HolderActivity;

/**
 * An address typed in (the Places stand-in suggests nothing), returned to the conversation or sent with an
 * order to the order URL the conversation's `order` input names.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressInputActivityTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Routes outside hosts to the local backend for the whole class; the failure test clears
        // this routing for its own submission.
        OutsideHosts.pointAtBackend();
    }

    /** The holder that the app's result request starts from its screen, and the address screen it opens. */
    static HolderActivity holder;

    static AddressInputActivity open(Activity host) {
        // The host's next started intent opens the holder, which in turn starts the address screen
        // for a result; that intent is used to build the screen.
        holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult address = shadowOf(holder).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AddressInputActivity.class, address.intent).setup().get();
    }

    /**
     * Values are aligned to the end of the nine fields. Five values, for example, land on indexes
     * 9 - 5 + i, that is 4 to 8, which are street through zip code. More than nine values would
     * give a negative index.
     */
    static void fill(AddressInputActivity screen, String... texts) {
        EditText[] fields = {screen.inputFirstName, screen.inputLastName, screen.inputEmail, screen.inputPhone,
                screen.inputStreetAddress, screen.inputUnitNumber, screen.inputCity, screen.inputState, screen.inputZipcode};
        for (int i = 0; i < texts.length; i++) {
            fields[fields.length - texts.length + i].setText(texts[i]);
        }
    }

    @Test
    public void orderIsSentWithTheUsersAddressAndTheConversationGoesOn() throws Exception {
        // Supplies the value that $(user_firstName) in the order code is filled from, turning
        // "KIT-$(user_firstName)" into "KIT-Ann".
        UserUtils.getServerPreferences().edit().putString("user_firstName", "Ann").apply();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A random path keeps the orders recorded for this test apart from any others.
        String path = "orders/" + UUID.randomUUID();
        Input orderInput = ServerInterface.getObjectMapper().readValue("{\"type\":\"order\",\"code\":\"KIT-$(user_firstName)\",\"url\":\""
                + System.getProperty("lark.server_url") + path + "\"}", Input.class);
        // Subscribes now; the value only arrives once the holder receives the address screen's
        // result.
        TestObserver<InputResult> result = orderInput.getResult(new InputPresenterBaseObject(host)).test();
        AddressInputActivity screen = open(host);
        assertEquals(View.VISIBLE, screen.userFields.getVisibility());

        // Nine values fill every field, the user fields included.
        fill(screen, "Ann", "Lee", "ann@example.com", "555-010-2030", "1 Main St", "", "Springfield", "IL", "62701");
        screen.findViewById(com.fenmero.meadowlark2.R.id.submit_button).performClick();
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        SignedInUser.await(screen::isFinishing);

        // Reads what the backend recorded for this order path; exactly one post is expected.
        List<JsonNode> orders = LocalBackend.start().recorded(path);
        assertEquals(1, orders.size());
        JsonNode order = orders.get(0).path("body");
        assertEquals("KIT-Ann", order.path("code").asText());
        assertEquals("ann@example.com", order.path("email").asText());
        assertEquals("1 Main St", order.path("street").asText());
        assertEquals("62701", order.path("postalCode").asText());
        // No country was typed, so the screen adds "US" itself.
        assertEquals("US", order.path("country").asText());

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Passes the screen's result to the holder as Android would, which completes the input
        // with an empty server input.
        shadowOf(holder).receiveResult(shadowOf(holder).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(screen).getResultIntent());
        result.assertValue(input -> "".equals(input.serverInput));
    }

    @Test
    public void everyShownFieldIsNeededAndAFailedOrderCanBeSentAgain() throws Exception {
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the order URL below cannot be reached.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Maybe.<InputResult>create(emitter -> Input.Order.openAddressActivityAndSubmitResults(
                host, emitter, "KIT", "http://127.0.0.1:" + closed + "/orders")).test();
        AddressInputActivity screen = open(host);

        // Only the five address fields are filled. The empty user fields get errors; the street
        // does not, and neither does the empty unit field.
        fill(screen, "1 Main St", "", "Springfield", "IL", "62701");
        screen.findViewById(com.fenmero.meadowlark2.R.id.submit_button).performClick();
        assertNotNull(screen.inputFirstName.getError());
        assertNotNull(screen.inputPhone.getError());
        assertNull(screen.inputStreetAddress.getError());
        assertNull(screen.inputUnitNumber.getError());
        // Because validation failed, no submission was started.
        assertFalse(screen.submitting);

        // the order server cannot be reached (outside URLs are not sent to the backend stand-in here): the form is
        // ready to send again
        String outside = System.clearProperty("lark.outside_url");
        try {
            fill(screen, "Ann", "Lee", "ann@example.com", "555-010-2030", "1 Main St", "", "Springfield", "IL", "62701");
            screen.findViewById(com.fenmero.meadowlark2.R.id.submit_button).performClick();
            assertTrue(screen.submitting);
            // Waits until the failed post has ended the submission.
            SignedInUser.await(() -> !screen.submitting);
        } finally {
            if (outside != null) {
                System.setProperty("lark.outside_url", outside);
            }
        }
        assertFalse(screen.submitting);
        // After the failure the spinner is hidden and the screen stays open, so the form can be
        // sent again.
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void addressAloneIsReturnedOnOneLineAndByItsParts() throws Exception {
        // as the conversation's address input opens it
        AddressInputActivity screen = Robolectric.buildActivity(AddressInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressInputActivity.class)).setup().get();
        assertEquals(View.GONE, screen.userFields.getVisibility());

        fill(screen, "1 Main St", "Apt 2", "Springfield", "IL", "62701");
        screen.findViewById(com.fenmero.meadowlark2.R.id.submit_button).performClick();
        assertTrue(screen.isFinishing());
        Intent address = shadowOf(screen).getResultIntent();
        // The one-line form is street, unit, city, then state and zip separated by a space: "1
        // Main St", "Apt 2", "Springfield", "IL 62701".
        assertEquals("1 Main St, Apt 2, Springfield, IL 62701", address.getStringExtra("result_text"));
        // The parts are also returned as a map, keyed by names such as street2 and state.
        HashMap<?, ?> parts = (HashMap<?, ?>) address.getSerializableExtra("address_map");
        assertEquals("Apt 2", parts.get("street2"));
        assertEquals("IL", parts.get("state"));
    }
}
