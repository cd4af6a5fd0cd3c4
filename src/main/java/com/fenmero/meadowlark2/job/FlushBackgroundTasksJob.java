/*
 * A persisted job that needs a network sends its list of task strings to the server in one
 * FlushBackgroundTasksRequest and blocks until the call completes.
 */
package com.fenmero.meadowlark2.job;

import android.accounts.AuthenticatorException;

import com.birbit.android.jobqueue.Params;
import com.fenmero.meadowlark2.model.requests.FlushBackgroundTasksRequest;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.internal.operators.completable.CompletableError;

import java.util.List;

import app.jobs.callbacks.FlushTasksErrorHandler;

public class FlushBackgroundTasksJob extends BaseJob {

    public final List<String> tasks;

    public FlushBackgroundTasksJob(final List<String> tasks) {
        super(newParams(0));
        this.tasks = tasks;
    }

    private static Params newParams(final int priority) {
        final Params params = new Params(priority);
        params.requireNetwork();
        params.persist();
        return params;
    }

    /**
     * With no token, it builds a failed Completable carrying AuthenticatorException instead of
     * calling the server. Both paths therefore pass through FlushTasksErrorHandler. blockingAwait
     * rethrows the error, so the job fails and the BaseJob backoff decides the rerun.
     */
    @Override
    public void onRun() {
        (
            UserUtils.getLarkToken() == null ? new CompletableError(new AuthenticatorException("Access token is missing.")) :
            ServerInterface.getServerInterface().flushBackgroundTasks(new FlushBackgroundTasksRequest(tasks))
        )
        .doOnError(new FlushTasksErrorHandler(this))
        .blockingAwait();
    }
}
