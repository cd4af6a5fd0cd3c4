package com.fenmero.meadowlark2.job.service;

import android.content.Context;
import android.os.Build;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.Scheduler;

import timber.log.Timber;

public class LarkJobManager extends JobManager {


    public LarkJobManager(Context context) {
        super(createConfiguration(context));
    }

    private static Configuration createConfiguration(Context context) {
        // The builder stores the application context, so the manager does not hold an activity for
        // its whole lifetime.
        Configuration.Builder builder = new Configuration.Builder(context);
        Scheduler s;
        // API 21 and above use the framework job scheduler. Older devices fall back to the GCM
        // scheduler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The scheduler must be given this app's subclass, not the library base class.
            s = FrameworkJobSchedulerService.createSchedulerFor(context, JobSchedulerService.class);
        } else {
            s = GcmJobSchedulerService.createSchedulerFor(context.getApplicationContext(), GcmJobService.class);
        }
        builder.scheduler(s, true);

        // Only the two methods that forward to Timber log anything. The others discard their
        // input, and isDebugEnabled() returns false.
        CustomLogger logger = new CustomLogger() {
            @Override
            public boolean isDebugEnabled() {
                return false;
            }

            @Override
            public void e(String text, Object... args) {}

            @Override
            public void v(String text, Object... args) {}

            @Override
            public void d(String text, Object... args) {
                Timber.d(text, args);
            }

            @Override
            public void e(Throwable t, String text, Object... args) {
                Timber.e(t, text, args);
            }
        };
        builder.customLogger(logger);
        // The library's defaults fill the queue factory, network util and timer.
        return builder.build();
    }
}
