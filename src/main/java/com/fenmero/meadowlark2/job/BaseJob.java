/*
 * Shared base for the app's job-queue jobs. Adding and cancelling do nothing, and any throwable
 * from onRun asks for a rerun after an exponentially growing delay.
 */
package com.fenmero.meadowlark2.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

/**
 * Custom subclass for Job objects.
 */
public abstract class BaseJob extends Job {

    public BaseJob(final Params params) {
        super(params);
    }

    @Override
    public void onAdded() {
        // Nothing to do.
    }

    @Override
    public void onCancel(int cancelReason,
                         Throwable throwable) {
        // Nothing to do.
    }

    @Override
    public RetryConstraint shouldReRunOnThrowable(Throwable throwable,
                                                  int runCount,
                                                  int maxRunCount) {
        // The delay is 2000 × 2^(runCount−1) ms: runCount 1 gives 2000 ms, 2 gives 4000 ms and 3
        // gives 8000 ms. Math.max keeps runCount 0 at 2000 ms.
        final RetryConstraint constraint = new RetryConstraint(true);
        // Exponential backoff starting at two seconds.
        constraint.setNewDelayInMs(2000L * (long)Math.pow(2, Math.max(0, runCount - 1)));
        return constraint;
    }
}
