/*
 * Runs the app's job-queue jobs against a local backend, queuing each one the way the app does. A
 * callback registered before every test records each added job and each job that ran successfully.
 * Tests wait on those lists, or on the server's recorded requests, and then check request bodies
 * and what is left in the database or on screen. network() fakes connectivity changes through the
 * ConnectivityManager shadow, and system properties and Timber trees that a test changes are
 * restored in finally blocks.
 */
package com.fenmero.meadowlark2.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.job.service.JobSchedulerService;
import com.fenmero.meadowlark2.model.BackgroundTask;
import com.fenmero.meadowlark2.model.ConversationPath;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.OutsideHosts;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.Realm;
import standin.server.LarkServer;
import timber.log.Timber;

/** The app's job queue and the jobs it runs, each queued where the app queues it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Jobs handed to the job manager, in the order added; written by the callback and read by the
     * tests' waiting lambdas, hence a copy-on-write list.
     */
    private final List<Job> added = new CopyOnWriteArrayList<>();
    /**
     * Only runs that end in RESULT_SUCCEED are recorded, so a job that failed or is to be retried
     * does not count as done.
     */
    private final List<Job> done = new CopyOnWriteArrayList<>();
    private LarkServer server;

    @Before
    public void watchJobs() throws Exception {
        // Starts the local backend for each test; its recorded requests are read through
        // server.recorded(path).
        server = LocalBackend.start();
        LarkApplication.instance.jobManager.addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobAdded(Job job) {
                added.add(job);
            }

            @Override
            public void onAfterJobRun(Job job, int result) {
                if (result == RESULT_SUCCEED) {
                    done.add(job);
                }
            }
        });
    }

    @Test
    public void offlineNoDataReportWaitsForThePlatformSchedulerAndIsSentWhenTheNetworkReturns() throws Exception {
        SignedInUser.signIn();
        List<String> requests = new CopyOnWriteArrayList<>();
        // Captures every logged message, so the test can find the request the job sent; it is
        // uprooted in finally so it does not outlive this test.
        Timber.Tree requestLog = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                requests.add(message);
            }
        };
        Timber.plant(requestLog);
        try {
            // With no network, the job cannot run; it is left pending with the platform
            // JobScheduler, whose job names JobSchedulerService.
            network(null);
            LarkApplication.instance.jobManager.addJobInBackground(new PostNoDataTrackingEventListJob(1000L, 2000L));
            JobScheduler scheduler = app.getSystemService(JobScheduler.class);
            SignedInUser.await(() -> !scheduler.getAllPendingJobs().isEmpty());
            assertEquals(JobSchedulerService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
            assertFalse(done.stream().anyMatch(job -> job instanceof PostNoDataTrackingEventListJob));

            network(ConnectivityManager.TYPE_MOBILE);
            SignedInUser.await(() -> done.stream().anyMatch(job -> job instanceof PostNoDataTrackingEventListJob));
            // The body carries the two times given to the job's constructor: st 1000 and et 2000.
            assertTrue(requests.stream().anyMatch(message -> message.contains("data/sync")
                    && message.contains("{\"dataType\":\"noData\",\"data\":[{\"st\":1000,\"et\":2000}]}")));
        } finally {
            Timber.uproot(requestLog);
        }
    }

    @Test
    public void conversationPathIsSavedOnceWhenTheUserMovesOn() throws Exception {
        SignedInUser.signIn();
        int before = server.recorded("convo/savePath").size();
        ConversationController controller = new ConversationController();
        controller.conversation = ServerInterface.startConversation(new ConversationPath(), new ArrayList<>(), null, null, false)
                .blockingGet();
        // Moving to the first child changes the path, so a save is pending; calling
        // postPathIfPending twice must still queue only one job and send one request.
        controller.skipEmptyNodes(controller.conversation.getCurrentNode().getChildren().get(0));
        controller.postPathIfPending();
        controller.postPathIfPending();

        SignedInUser.await(() -> done.stream().anyMatch(job -> job instanceof PostConversationPathJob));
        List<JsonNode> saved = server.recorded("convo/savePath");
        assertEquals(before + 1, saved.size());
        assertEquals(controller.conversation.getPath().getSegmentId(),
                saved.get(before).path("body").path("savePath").path("conversationSegmentId").asInt());
        assertEquals(1, added.stream().filter(job -> job instanceof PostConversationPathJob).count());
    }

    @Test
    public void pushTokenFromPlayServicesIsRegisteredAtTheStartAndRegisteredAgainAtTheNextSignIn() throws Exception {
        SignedInUser.signIn();
        int before = server.recorded("notification/registerDevice").size();
        // notifications are on: the start asks Firebase for the token, which Play services' registration makes
        try {
            MainScreen.launch();
            SignedInUser.await(() -> server.recorded("notification/registerDevice").size() > before);
        } finally {
            MainScreen.close();
        }
        // The token the start registered is kept in the secret preferences under "fcm_token".
        String token = UserUtils.getSecretPreferences().getString("fcm_token", null);
        assertNotNull(token);
        assertEquals(token, server.recorded("notification/registerDevice").get(before).path("body").path("deviceToken").asText());

        // Counts requests carrying this token before signing in again; the new sign-in must add
        // exactly one, via a PostFcmTokenJob holding the token.
        int registered = registered(token);
        SignedInUser.signIn();
        SignedInUser.await(() -> registered(token) > registered);
        assertEquals(registered + 1, registered(token));
        assertTrue(added.stream().anyMatch(job -> job instanceof PostFcmTokenJob && token.equals(((PostFcmTokenJob) job).token)));
    }

    @Test
    public void serverTasksSaveAndDeleteEventsAlertOnUnparsedMealsAndAreFlushed() throws Exception {
        SignedInUser.signIn();
        // A shown activity is needed so the meal alert has a screen to appear over.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity shown = screen.get();
        Event stored = new Event(Event.TYPE_WEIGHT, Event.SOURCE_USER, Event.SourceMethod.MANUAL_MEMORY, 1000L, 1000L);
        ActivityUtils.executeTransaction(realm -> realm.insertOrUpdate(stored));
        Event meal = new Event(Event.TYPE_MEAL_2, Event.SOURCE_USER, Event.SourceMethod.MANUAL_MEMORY, 2000L, 2000L);
        // Adds "ps":0 as the first field of the meal's JSON; with it, the save task stores the
        // meal but also brings up the meal-processing error alert.
        String mealJson = ServerInterface.getObjectMapper().writeValueAsString(meal).replaceFirst("\\{", "{\"ps\":0,");
        BackgroundTask[] tasks = ServerInterface.getObjectMapper().readValue("[{\"uuid\":\"t-1\",\"action\":\"delete\",\"event\":"
                + ServerInterface.getObjectMapper().writeValueAsString(stored) + "},{\"uuid\":\"t-2\",\"action\":\"save\",\"event\":"
                + mealJson + "}]", BackgroundTask[].class);

        ActivityUtils.handleBackgroundTasks(app, Arrays.asList(tasks));

        SignedInUser.await(() -> done.stream().anyMatch(job -> job instanceof FlushBackgroundTasksJob));
        // The flush job gets the task uuids in the order they were handled: "t-1", then "t-2".
        assertEquals(Arrays.asList("t-1", "t-2"), ((FlushBackgroundTasksJob) added.stream()
                .filter(job -> job instanceof FlushBackgroundTasksJob).findFirst().get()).tasks);
        try (Realm realm = Realm.getDefaultInstance()) {
            // The delete task removed the stored weight, and the save task inserted the meal.
            assertNull(realm.where(Event.class).equalTo("uuid", stored.getUuid()).findFirst());
            assertNotNull(realm.where(Event.class).equalTo("uuid", meal.getUuid()).findFirst());
        }
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(shown.getString(R.string.error_processing_meal_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        screen.close();
    }

    @Test
    public void missingChatBackgroundsAreDownloadedFromTheOutsideHostWhenTheMainScreenOpensOnWifi() throws Exception {
        // The previous value is kept so finally can restore it; System.setProperty throws on a
        // null value, hence clearProperty when there was none.
        String outside = System.getProperty("lark.outside_url");
        OutsideHosts.pointAtBackend();
        try {
            SignedInUser.signIn();
            int before = server.recorded("backgrounds").size();
            network(ConnectivityManager.TYPE_WIFI);
            MainScreen.launch();
            SignedInUser.await(() -> done.stream().anyMatch(job -> job instanceof DownloadBackgroundsJob));
            // The download writes 53 files named background_<number>.webp and sends one request
            // per file; the last of the 53 new requests (offset 52) is for background_52.webp.
            assertEquals(53, app.getFilesDir().listFiles((dir, name) -> name.matches("background_\\d+\\.webp")).length);
            assertEquals(before + 53, server.recorded("backgrounds").size());
            assertEquals("background_52.webp", server.recorded("backgrounds").get(before + 52).path("body").path("name").asText());
        } finally {
            MainScreen.close();
            if (outside == null) {
                System.clearProperty("lark.outside_url");
            } else {
                System.setProperty("lark.outside_url", outside);
            }
        }
    }

    /**
     * Number of registerDevice requests whose body's deviceToken equals the token.
     */
    private int registered(String token) {
        return (int) server.recorded("notification/registerDevice").stream()
                .filter(entry -> token.equals(entry.path("body").path("deviceToken").asText())).count();
    }

    /** Connects the device to a network of the type (null: none), as the system tells the app. */
    private void network(Integer type) {
        // The active network info is set before the callbacks are told, so a callback that reads
        // the active network sees the new state.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // null gives no active network; otherwise the info is connected and available, of the
        // given type with subtype 0.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Every network callback the app registered hears onLost when going offline or onAvailable
        // otherwise, each with the same shadow network id 1.
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(connectivity).getNetworkCallbacks()) {
            if (type == null) {
                callback.onLost(ShadowNetwork.newInstance(1));
            } else {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
        }
    }
}
