/*
 * A persisted job that needs a network, with priority 1, reports one span from startTime to
 * endTime during which no tracking data was recorded. The span is sent in a sync request.
 */
package com.fenmero.meadowlark2.job;

import com.birbit.android.jobqueue.Params;
import com.fenmero.meadowlark2.model.NoDataTrackingEventInfo;
import com.fenmero.meadowlark2.model.NoDataTrackingEventList;
import com.fenmero.meadowlark2.server.ServerInterface;

import java.util.Collections;
import java.util.List;

import app.jobs.callbacks.PostNoDataTrackingEventListErrorHandler;

public class PostNoDataTrackingEventListJob extends BaseJob {
    public final long startTime;
    public final long endTime;

    public PostNoDataTrackingEventListJob(final long  startTime, final long endTime)
    {
        super(newParams(1));
        this.startTime = startTime;
        this.endTime = endTime;
    }

    private static Params newParams(final int priority) {
        Params params = new Params(priority);
        params.requireNetwork();
        params.persist();
        return params;
    }

    @Override
    public void onRun() {
        // The span is wrapped in a one-element list for sync2 with false as its second argument.
        // blockingGet waits for the single result and discards it. An error is passed to
        // PostNoDataTrackingEventListErrorHandler and then thrown, which triggers the BaseJob
        // retry.
        NoDataTrackingEventInfo info = new NoDataTrackingEventInfo(startTime, endTime);
        List<NoDataTrackingEventList> list = Collections.singletonList(new NoDataTrackingEventList(info));
        ServerInterface.sync2(list, false)
                .doOnError(new PostNoDataTrackingEventListErrorHandler(this))
                .blockingGet();
    }
}
