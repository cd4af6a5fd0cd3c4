package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase JobDispatcher's JobService (firebase-jobdispatcher is not served). A job is
 * started by starting the service with the action ACTION_EXECUTE, the job's tag in the extra "tag"
 * and its extras in the intent's other extras: onStartJob gets them on the main thread. The job runs
 * until onStartJob returns false or jobFinished is called for it; the service stops when no job runs.
 */
public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";

    /** Running jobs by tag, each with the start id of the command that started it. */
    private final Map<String, Integer> runningJobs = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !ACTION_EXECUTE.equals(intent.getAction())) {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        JobParameters job = new JobInvocation(intent.getStringExtra(EXTRA_TAG), extras);
        synchronized (runningJobs) {
            runningJobs.put(job.getTag(), startId);
        }
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    /** Ends a running job; nothing reschedules jobs here, so needsReschedule is only accepted. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (job == null) {
            Log.e("FJD.JobService", "jobFinished called with a null JobParameters");
            return;
        }
        Integer startId;
        synchronized (runningJobs) {
            startId = runningJobs.remove(job.getTag());
        }
        if (startId != null) {
            stopSelfResult(startId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
