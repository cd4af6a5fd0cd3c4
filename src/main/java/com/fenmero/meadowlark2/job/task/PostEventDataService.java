/*
 * Schedules a recurring sync that needs a network connection, and on each run checks the database
 * and user state before posting event data to the server. schedule registers the periodic task,
 * and onInitializeTasks calls it again when the GCM network manager asks the service to restore
 * its tasks. onRunTask first opens and closes the default Realm only to detect a pending
 * migration. It then reschedules, fails, or runs a blocking RxJava chain whose result goes to
 * ActivityUtils.handleSyncResponse.
 */
package com.fenmero.meadowlark2.job.task;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.model.DataSyncResponse;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.rx.SchedulerTransformer;
import app.tasks.PostEventActivityMapper;
import app.tasks.ServerInterfaceListMapper;

import io.reactivex.internal.operators.single.SingleJust;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Periodically syncs event data with the server and handles the sync response.
 */
public class PostEventDataService extends GcmTaskService {

    /**
     * Alias of the GCM success code, returned once a sync response has been handled.
     */
    public static final int RESULT_SUCCESS = GcmNetworkManager.RESULT_SUCCESS;

    public static void schedule(Context c) {
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(c);
        PeriodicTask.Builder builder = new PeriodicTask.Builder();
        builder.setService(PostEventDataService.class);
        // The 1800 s period with a 1200 s flex lets a run fall anywhere from 600 s to 1800 s into
        // each period.
        builder.setPeriod(TimeUnit.MINUTES.toSeconds(30));
        builder.setFlex(TimeUnit.MINUTES.toSeconds(20));
        // The run posts to the server, so it only starts while a network is connected.
        builder.setRequiredNetwork(PeriodicTask.NETWORK_STATE_CONNECTED);
        // A task with the same tag is replaced rather than added again, so repeated schedule calls
        // keep one periodic task.
        builder.setUpdateCurrent(true);
        builder.setTag("PostEventDataService");
        gcmNetworkManager.schedule(builder.build());
    }

    @Override
    public void onInitializeTasks() {
        schedule(this);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {


        Timber.d("start post event service");

        Realm r = null;
        // Opening the default Realm tests for a pending migration; a RealmMigrationNeededException
        // clears the migration flag, so the check below reschedules instead of syncing.
        try {
            r = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            UserUtils.setGoldfinchMigrationPerformed(false);
        } finally {
            if (r != null && !r.isClosed()) {
                r.close();
            }
        }

        // RESULT_RESCHEDULE asks the network manager to run the task again later while sync is
        // deferred or the migration flag is unset.
        if (LarkApplication.shouldDeferSync() || !UserUtils.hasPerformedGoldfinchMigration()) {
            return GcmNetworkManager.RESULT_RESCHEDULE;
        } else {
            // A missing token ends the run as a failure rather than a reschedule.
            if (UserUtils.getLarkToken() == null) {
                return GcmNetworkManager.RESULT_FAILURE;
            }

            try {
                Timber.d("waiting for sync response");
                // Starts from this service as the single value, applies the app's scheduler
                // transformer, maps it through PostEventActivityMapper and
                // ServerInterfaceListMapper, and blocks this task thread for the result. An error
                // from any step is thrown here and returns a reschedule.
                DataSyncResponse response = (DataSyncResponse) new SingleJust<>(this)
                        .compose(SchedulerTransformer.INSTANCE)
                        .flatMap(new PostEventActivityMapper(this))
                        .flatMap(ServerInterfaceListMapper.instance)
                        .subscribeOn(Schedulers.io()).blockingGet();
                Timber.d("Got sync response");
                ActivityUtils.handleSyncResponse(response, this);
                return RESULT_SUCCESS;
            } catch (Exception e) {
                Timber.d(e);
                return GcmNetworkManager.RESULT_RESCHEDULE;
            }
        }
    }
}
