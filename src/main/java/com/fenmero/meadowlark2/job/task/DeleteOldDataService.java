package com.fenmero.meadowlark2.job.task;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.data.UpdateToken;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Periodically deletes events and update tokens whose end time is more than 31 days ago.
 */
public class DeleteOldDataService extends GcmTaskService {

    /**
     * The values are in seconds: 86400 for one day and 43200 for twelve hours.
     */
    public static void schedule(Context c) {
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(c);
        PeriodicTask.Builder builder = new PeriodicTask.Builder();
        builder.setService(DeleteOldDataService.class);
        builder.setPeriod(TimeUnit.DAYS.toSeconds(1));
        builder.setFlex(TimeUnit.HOURS.toSeconds(12));
        builder.setPersisted(true);
        builder.setUpdateCurrent(true);
        builder.setTag("DeleteOldDataService");
        gcmNetworkManager.schedule(builder.build());
    }

    @Override
    public void onInitializeTasks() {
        schedule(this);
    }

    @Override
    public int onRunTask(TaskParams task) {
        Realm realm = null;
        // Both deletions run in one transaction, so events and update tokens are removed together
        // or not at all.
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // The instant is converted from milliseconds to whole seconds and narrowed to int.
            // Both queries compare endTime against this one cutoff.
            int starTimeThresholdSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(new DateTime().minusDays(31).millisOfDay().withMinimumValue().getMillis());

            //TODO clean up code in ths file to reduce repeated code and duplicated comments

            //-- delete all events marked with a endTime more than a certain time ago --//
            RealmQuery<Event> oldSymptoms = realm.where(Event.class);
            oldSymptoms.lessThan("endTime", starTimeThresholdSeconds);
            oldSymptoms.findAll().deleteAllFromRealm();

            //-- delete all update tokens marked with a endTime more than a certain time ago --//
            RealmQuery<UpdateToken> oldUpdateTokens = realm.where(UpdateToken.class);
            oldUpdateTokens.lessThan("endTime", starTimeThresholdSeconds);
            oldUpdateTokens.findAll().deleteAllFromRealm();
            realm.commitTransaction();
            // The realm is closed on success before returning, as well as in the failure path.
            realm.close();
            return GcmNetworkManager.RESULT_SUCCESS;
        } catch (Exception e) {
            Timber.d(e);
            // realm is null here if opening it threw. Otherwise uncommitted deletes are cancelled
            // before closing, so a failed run keeps nothing partial.
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            return GcmNetworkManager.RESULT_FAILURE;
        }
    }
}
