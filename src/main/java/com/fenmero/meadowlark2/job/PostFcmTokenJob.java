/*
 * A persisted job that needs a network sends the stored token with
 * ServerInterface.sendDeviceToken2 and blocks. Errors reach PostFcmTokenErrorHandler and are
 * rethrown, so the BaseJob retry applies.
 */
package com.fenmero.meadowlark2.job;

import com.birbit.android.jobqueue.Params;
import com.fenmero.meadowlark2.server.ServerInterface;

import app.jobs.callbacks.PostFcmTokenErrorHandler;

public class PostFcmTokenJob extends BaseJob {

    public final String token;

    public PostFcmTokenJob(final String token) {
        super(newParams(0));
        this.token = token;
    }

    private static Params newParams(final int priority) {
        final Params params = new Params(priority);
        params.requireNetwork();
        params.persist();
        return params;
    }

    @Override
    public void onRun() {
        ServerInterface.sendDeviceToken2(token)
            .doOnError(new PostFcmTokenErrorHandler(this))
            .blockingAwait();
    }
}
