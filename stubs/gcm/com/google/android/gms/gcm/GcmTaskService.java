package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for GCM Network Manager's task service (play-services-gcm is not served): a Service that
 * GcmNetworkManager starts with a task's tag and extras. Each task runs onRunTask on a worker
 * thread, and its result goes back to GcmNetworkManager; the service stops once no task is left.
 */
public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    public static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public abstract int onRunTask(TaskParams params);

    /** Called when the scheduled tasks were lost (e.g. after an app update) so they can be scheduled again. */
    public void onInitializeTasks() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && SERVICE_ACTION_INITIALIZE.equals(intent.getAction())) {
            onInitializeTasks();
            stopSelfResult(startId);
        } else if (intent != null && SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            final String tag = intent.getStringExtra(GcmNetworkManager.EXTRA_TAG);
            final Bundle extras = intent.getBundleExtra(GcmNetworkManager.EXTRA_EXTRAS);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int result = onRunTask(new TaskParams(tag, extras == null ? new Bundle() : extras));
                    GcmNetworkManager.getInstance(GcmTaskService.this).taskFinished(GcmTaskService.this.getClass().getName(), tag, result);
                    stopSelfResult(startId);
                }
            });
        } else {
            stopSelfResult(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }
}
