package com.fenmero.meadowlark2.job.service;

import android.content.Context;
import android.os.Build;

import com.birbit.android.jobqueue.DefaultQueueFactory;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.birbit.android.jobqueue.network.NetworkUtilImpl;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.FrameworkScheduler;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmScheduler;
import com.birbit.android.jobqueue.scheduling.Scheduler;
import com.birbit.android.jobqueue.timer.SystemTimer;

import java.util.regex.Pattern;

import timber.log.Timber;

public class LarkJobManager extends JobManager {


    public LarkJobManager(Context context) {
        super(createConfiguration(context));
    }

    private static Configuration createConfiguration(Context context) {
        Pattern.compile("^([A-Za-z]|[0-9]|_|-)+$");
        Configuration builder = new Configuration(null);
        // The application context is stored so the manager does not hold an activity for its whole
        // lifetime; the network util below reuses it.
        builder.a = context.getApplicationContext();
        Scheduler s;
        // API 21 and above use the framework job scheduler. Older devices fall back to the GCM
        // scheduler.
        if (Build.VERSION.SDK_INT >= 21) {
            int frameworkServiceValue = FrameworkJobSchedulerService.a;
            // The scheduler must be given this app's subclass, not the library base class.
            if (FrameworkJobSchedulerService.class == JobSchedulerService.class) {
                // TODO move this to compile time
                throw new IllegalArgumentException("You must create a service that extends"
                        + " FrameworkJobSchedulerService");
            }
            s = new FrameworkScheduler(JobSchedulerService.class);
        } else {
            int gcmServiceValue = GcmJobSchedulerService.h;
            if (GcmJobSchedulerService.class == GcmJobService.class) {
                throw new IllegalArgumentException("You must create a service that extends"
                        + " GcmJobSchedulerService");
            }
            s = new GcmScheduler(context.getApplicationContext(), GcmJobService.class);
        }
        builder.f = s;
        builder.g = true;

        // Only the two methods that forward to Timber log anything. The others discard their
        // input, and a() returns false.
        CustomLogger logger = new CustomLogger() {
            @Override
            public boolean a() {
                return false;
            }

            @Override
            public void b(String text, Object... args) {}

            @Override
            public void c(String text, Object... args) {}

            @Override
            public void d(String text, Object... args) {
                Timber.d.c(text, args);
            }

            @Override
            public void e(Throwable t, String text, Object... args) {
                Timber.d.e(t, text, args);
            }
        };
        builder.d  = logger;
        // Library defaults fill only the slots that are still null, so anything set earlier is
        // kept.
        if (builder.b == null) {
            builder.b = new DefaultQueueFactory();
        }
        if (builder.c == null) {
            // This must run after the application context is stored above, because the network
            // util is built from it.
            builder.c = new NetworkUtilImpl(builder.a);
        }
        if (builder.e == null) {
            builder.e = new SystemTimer();
        }
        return builder;
    }
}
