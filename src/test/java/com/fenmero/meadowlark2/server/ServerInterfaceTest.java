package com.fenmero.meadowlark2.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.model.BackgroundTask;
import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.model.ErrorResponse;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.EventsChunkList;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.requests.PasswordAccessRequest;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import retrofit2.HttpException;

/**
 * The app's own server calls against the backend stand-in (stubs/server), which the lark.server_url setting
 * points the app at: an account is created and signed in, and the events that one session syncs come back to
 * the other on its next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerInterfaceTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
    }

    @Test
    public void eventsSentBySyncComeBackOnTheNextSync() throws Exception {
        AccessResponse created = ServerInterface.createAccount("ann@example.com", "secret123").blockingGet();
        assertTrue(created.isNewUser());
        try {
            ServerInterface.createAccount("ann@example.com", "other1234").blockingGet();
            fail("a taken address");
        } catch (HttpException taken) {
            ErrorResponse error = ServerInterface.getObjectMapper()
                    .readValue(taken.response().errorBody().string(), ErrorResponse.class);
            assertEquals(501, error.getFirstError().getCode());
        }

        UserUtils.setLarkToken(created.getToken(), false);
        Event weight = new Event("weight", Event.SOURCE_USER, Event.SourceMethod.MANUAL_MEMORY, 1000L, 1000L);
        EventsChunk day = new EventsChunk(new LocalDate(1970, 1, 1), DateTimeZone.UTC,
                Collections.singletonList(weight), 0L, 86400L);
        ServerInterface.sync2(Collections.singletonList(new EventsChunkList(Collections.singletonList(day))), true)
                .blockingGet();

        AccessResponse signedIn = ServerInterface.getServerInterface()
                .login(new PasswordAccessRequest("ann@example.com", "secret123", null)).blockingGet();
        assertFalse(signedIn.isNewUser());
        UserUtils.setLarkToken(signedIn.getToken(), false);
        DataSyncResponse next = ServerInterface.sync2(Collections.emptyList(), false).blockingGet();

        assertEquals(1, next.getBackgroundTasks().size());
        BackgroundTask task = next.getBackgroundTasks().get(0);
        assertEquals(BackgroundTask.Action.SAVE, task.getAction());
        assertEquals(weight.getUuid(), task.getEvent().getUuid());
        assertEquals("weight", task.getEvent().getType());
    }
}
