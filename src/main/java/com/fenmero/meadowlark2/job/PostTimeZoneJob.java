/*
 * A persisted job that needs a network, with priority 1, submits a time zone and an instant to the
 * server through TimeZoneSyncCallable. The job thread waits for the outcome.
 */
package com.fenmero.meadowlark2.job;

import com.amazonaws.regions.Regions;
import com.birbit.android.jobqueue.Params;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.internal.operators.completable.CompletableDefer;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

import app.jobs.callbacks.PostTimeZoneErrorHandler;

import app.rx.TimeZoneSyncCallable;

public class PostTimeZoneJob extends BaseJob {
    public final DateTimeZone timeZone;
    public final Instant instant;

    public PostTimeZoneJob(final DateTimeZone timeZone, final Instant instant)
    {
        super(newParams(1));
        this.timeZone = timeZone;
        this.instant = instant;
    }

    private static Params newParams(final int priority) {
        Params params = new Params(priority);
        params.requireNetwork();
        params.persist();
        return params;
    }

    /**
     * CompletableDefer calls TimeZoneSyncCallable only on subscription, and subscribeOn moves that
     * work to the io scheduler while this thread waits in blockingAwait. An error goes to
     * PostTimeZoneErrorHandler and is then rethrown, so the job is retried by BaseJob.
     */
    @Override
    public void onRun() {
        Regions region = UserUtils.awsRegion;
        // Submit the time zone to the server.
        new CompletableDefer(new TimeZoneSyncCallable(instant, timeZone, false))
                .subscribeOn(Schedulers.io())
                .doOnError(new PostTimeZoneErrorHandler(this))
                .blockingAwait();

    }
}
