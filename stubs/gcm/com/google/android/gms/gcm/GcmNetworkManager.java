package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for GCM Network Manager (play-services-gcm is not served). It keeps the scheduled tasks
 * of this process and, when a task's time comes on the main looper, starts its GcmTaskService with
 * the task's tag and extras; the service hands them to onRunTask and reports the result back here.
 * A one-off task is dropped after a run that does not ask for a reschedule, a periodic task runs
 * again one period later, and a reschedule retries after 30 seconds. Cancelling drops the task.
 */
public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";
    private static final long RESCHEDULE_DELAY_MILLIS = 30_000L;

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new GcmNetworkManager(app);
        }
        return instance;
    }

    /** Records the task; a task with the same service and tag is replaced only with updateCurrent. */
    public void schedule(Task task) {
        synchronized (tasks) {
            String key = key(task.serviceName, task.tag);
            if (tasks.containsKey(key) && !task.updateCurrent) {
                return;
            }
            tasks.put(key, task);
        }
        post(task, task.firstDelayMillis());
    }

    public void cancelAllTasks(Class<? extends GcmTaskService> service) {
        String prefix = key(service.getName(), "");
        synchronized (tasks) {
            for (Iterator<String> it = tasks.keySet().iterator(); it.hasNext(); ) {
                if (it.next().startsWith(prefix)) {
                    it.remove();
                }
            }
        }
    }

    /** Called by GcmTaskService once onRunTask has returned for the task with this tag. */
    void taskFinished(String serviceName, String tag, int result) {
        Task task;
        long delay;
        synchronized (tasks) {
            String key = key(serviceName, tag);
            task = tasks.get(key);
            if (task == null) {
                return;
            }
            delay = result == RESULT_RESCHEDULE ? RESCHEDULE_DELAY_MILLIS : task.nextDelayMillis();
            if (delay < 0) {
                tasks.remove(key);
                return;
            }
        }
        post(task, delay);
    }

    private void post(final Task task, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (tasks) {
                    // Cancelled or replaced in the meantime.
                    if (tasks.get(key(task.serviceName, task.tag)) != task) {
                        return;
                    }
                }
                Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                        .setClassName(context, task.serviceName)
                        .putExtra(EXTRA_TAG, task.tag)
                        .putExtra(EXTRA_EXTRAS, task.extras);
                context.startService(intent);
            }
        }, Math.max(0, delayMillis));
    }

    private static String key(String serviceName, String tag) {
        return serviceName + "/" + tag;
    }
}
