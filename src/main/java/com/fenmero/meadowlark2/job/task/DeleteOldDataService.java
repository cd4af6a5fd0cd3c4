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
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.b(c);
        PeriodicTask.Builder builder = new PeriodicTask.Builder();
        builder.b = DeleteOldDataService.class.getName();
        builder.i = TimeUnit.DAYS.toSeconds(1);
        builder.j = TimeUnit.HOURS.toSeconds(12);
        builder.e = true;
        builder.d = true;
        builder.c = "DeleteOldDataService";
        builder.a();
        gcmNetworkManager.c(new PeriodicTask(builder, null));
    }

    @Override
    public void a() {
        schedule(this);
    }

    @Override
    public int b(TaskParams task) {
        Realm realm = null;
        // Both deletions run in one transaction, so events and update tokens are removed together
        // or not at all.
        try {
            realm = Realm.s();
            realm.a();
            realm.d.beginTransaction();
            // The instant is converted from milliseconds to whole seconds and narrowed to int.
            // Both queries compare endTime against this one cutoff.
            int starTimeThresholdSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(new DateTime().y(31).x().i().a);

            //TODO clean up code in ths file to reduce repeated code and duplicated comments

            //-- delete all events marked with a endTime more than a certain time ago --//
            realm.a();
            RealmQuery<Event> oldSymptoms = new RealmQuery<>(realm, Event.class);
            oldSymptoms.l("endTime", starTimeThresholdSeconds);
            oldSymptoms.g().a();

            //-- delete all update tokens marked with a endTime more than a certain time ago --//
            realm.a();
            RealmQuery<UpdateToken> oldUpdateTokens = new RealmQuery<>(realm, UpdateToken.class);
            oldUpdateTokens.l("endTime", starTimeThresholdSeconds);
            oldUpdateTokens.g().a();
            realm.a();
            realm.d.commitTransaction();
            // The realm is closed on success before returning, as well as in the failure path.
            realm.close();
            return GcmNetworkManager.RESULT_SUCCESS;
        } catch (Exception e) {
            Timber.d.d(e);
            // realm is null here if opening it threw. Otherwise uncommitted deletes are cancelled
            // before closing, so a failed run keeps nothing partial.
            if (realm != null && !realm.isClosed()) {
                if (realm.h()) {
                    realm.a();
                    realm.d.cancelTransaction();
                }
                realm.close();
            }
            return GcmNetworkManager.RESULT_FAILURE;
        }
    }
}
