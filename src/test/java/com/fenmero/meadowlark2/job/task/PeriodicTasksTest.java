/*
 * Runs the two GCM periodic services, the event sync and the old-data clean-up, as the scheduler
 * would start them. Each test schedules a task, lets the main looper's clock run past its interval
 * in startScheduled, and starts the service from the intent it was given. It then waits for the
 * effect in the local Realm database or on the server. weight() builds the test events and
 * stored() reads one back detached from Realm.
 */
package com.fenmero.meadowlark2.job.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fenmero.meadowlark2.activity.SignInActivity;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.EventsChunkList;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.UpdateToken;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * The two GCM periodic tasks, scheduled as MainActivity schedules them and started by the scheduler when their
 * time comes: the event-data sync with the server and the clean-up of old data.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodicTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eventSyncSendsLocalChangesAndAppliesAndFlushesTheServersTasks() throws Exception {
        // signIn returns the email, which is reused to open a second session standing for the
        // other device.
        String email = SignedInUser.signIn();
        String thisDevice = UserUtils.getLarkToken();
        // the user's other device (a session of its own) saves a weight, which the server hands this device as a task
        while (SignInActivity.createAccessRequest(email, SignedInUser.PASSWORD).blockingGet().getToken().equals(thisDevice)) {
            Thread.sleep(200);
        }
        Event fromOther = weight(TimeUnit.HOURS.toSeconds(2));
        ServerInterface.sync2(Collections.singletonList(new EventsChunkList(Collections.singletonList(new EventsChunk(
                LocalDate.now(), DateTimeZone.UTC, Collections.singletonList(fromOther), 0L, 0L)))), true).blockingGet();
        // Switches back to this device's token, so the scheduled sync runs as this device.
        UserUtils.setLarkToken(thisDevice, false);
        // and logs one here
        Event mine = weight(600);
        ActivityUtils.executeTransaction(realm -> {
            realm.insertOrUpdate(mine);
            // The UpdateToken marks the new weight as a local change for the sync to send.
            realm.insertOrUpdate(new UpdateToken(mine));
        });

        PostEventDataService.schedule(app);
        startScheduled(PostEventDataService.class, Duration.ofMinutes(10));

        // The other device's weight reaching the local store shows the server's task was applied
        // here.
        SignedInUser.await(() -> stored(fromOther.getUuid()) != null);
        assertNotNull(stored(fromOther.getUuid()));
        assertTrue(ServerInterface.getServerInterface().getRecovery().blockingGet().getEvents().stream()
                .anyMatch(event -> event.getUuid().equals(mine.getUuid())));
        // the applied task was flushed: the server has no more tasks for this device
        SignedInUser.await(() -> ServerInterface.sync2(Collections.emptyList(), true).blockingGet()
                .getBackgroundTasks().isEmpty());
        assertTrue(ServerInterface.sync2(Collections.emptyList(), true).blockingGet().getBackgroundTasks().isEmpty());
    }

    @Test
    public void eventSyncWaitsWhileTheAppIsShownOrMigratesAndFailsSignedOut() {
        PostEventDataService service = Robolectric.setupService(PostEventDataService.class);
        TaskParams params = new TaskParams("PostEventDataService", new Bundle());
        // Signed out, the run fails; a pending migration or a shown screen makes it reschedule
        // instead, so those checks come first.
        assertEquals(GcmNetworkManager.RESULT_FAILURE, service.onRunTask(params));
        UserUtils.setGoldfinchMigrationPerformed(false);
        assertEquals(GcmNetworkManager.RESULT_RESCHEDULE, service.onRunTask(params));
        UserUtils.setGoldfinchMigrationPerformed(true);
        // a screen of the app is shown, then left
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(GcmNetworkManager.RESULT_RESCHEDULE, service.onRunTask(params));
        screen.close();
        assertEquals(GcmNetworkManager.RESULT_FAILURE, service.onRunTask(params));
    }

    @Test
    public void cleanupDeletesEventsAndUpdateTokensThatEndedMoreThan31DaysAgo() throws Exception {
        // 40 days ago is past the 31-day limit and 1 day ago is within it, so only the first event
        // should be deleted.
        Event old = weight(TimeUnit.DAYS.toSeconds(40));
        Event recent = weight(TimeUnit.DAYS.toSeconds(1));
        ActivityUtils.executeTransaction(realm -> {
            realm.insertOrUpdate(old);
            realm.insertOrUpdate(new UpdateToken(old));
            realm.insertOrUpdate(recent);
            realm.insertOrUpdate(new UpdateToken(recent));
        });

        // GCM asks the service to schedule its task again, as after an app update
        Robolectric.buildService(DeleteOldDataService.class, new Intent(GcmTaskService.SERVICE_ACTION_INITIALIZE))
                .create().startCommand(0, 1);
        startScheduled(DeleteOldDataService.class, Duration.ofHours(12));

        SignedInUser.await(() -> stored(old.getUuid()) == null);
        assertNull(stored(old.getUuid()));
        assertNotNull(stored(recent.getUuid()));
        try (Realm realm = Realm.getDefaultInstance()) {
            // An event's update token is stored with the event's end time plus 1, so these counts
            // show the old token removed and the recent one kept.
            assertEquals(0, realm.where(UpdateToken.class).equalTo("endTime", old.getEndTime() + 1).findAll().size());
            assertEquals(1, realm.where(UpdateToken.class).equalTo("endTime", recent.getEndTime() + 1).findAll().size());
        }
    }

    /** Lets the scheduler's time pass and starts the service as it asks, with the task's intent. */
    private void startScheduled(Class<? extends Service> service, Duration wait) {
        // Advances the main looper's clock by the wait, running whatever falls due in that time,
        // such as the scheduler's start of the service.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(wait);
        Intent started;
        do {
            // Started services are taken in order; those without a component, or for another
            // class, are skipped until the target service's intent is found.
            started = Shadows.shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null || !service.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    private static Event weight(long secondsAgo) {
        // Current time in seconds minus the offset; start and end are the same instant and the
        // quantity is fixed at 150.0.
        long time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - secondsAgo;
        Event event = new Event(Event.TYPE_WEIGHT, Event.SOURCE_USER, Event.SourceMethod.MANUAL_MEMORY, time, time);
        event.setQuantity(150.0);
        return event;
    }

    private static Event stored(String uuid) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Event event = realm.where(Event.class).equalTo("uuid", uuid).findFirst();
            // copyFromRealm returns a detached copy, which stays readable after the realm is
            // closed on leaving the try block.
            return event == null ? null : realm.copyFromRealm(event);
        }
    }
}
