package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Firebase JobDispatcher's GooglePlayDriver (firebase-jobdispatcher is not served; the
 * real one hands jobs to Google Play services). A job runs at once: its service is started with
 * JobService.ACTION_EXECUTE, the job's tag and its extras, as JobService expects.
 */
public final class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(context, job.getService()).setAction(JobService.ACTION_EXECUTE);
        if (job.getExtras() != null) {
            intent.putExtras(job.getExtras());
        }
        context.startService(intent.putExtra(JobService.EXTRA_TAG, job.getTag()));
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
