/*
 * A persisted job that needs a network, with priority 1, saves one ConversationPath to the server.
 * It fails when the token is missing and does nothing when the path has no segment.
 */
package com.fenmero.meadowlark2.job;

import android.accounts.AuthenticatorException;

import com.amazonaws.regions.Regions;
import com.birbit.android.jobqueue.Params;
import com.fenmero.meadowlark2.model.ConversationPath;
import com.fenmero.meadowlark2.model.requests.SavePathRequest;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Completable;
import io.reactivex.internal.operators.completable.CompletableEmpty;
import io.reactivex.internal.operators.completable.CompletableError;

import app.jobs.callbacks.PostConversationPathErrorHandler;

public class PostConversationPathJob extends BaseJob {

    public final ConversationPath path;

    public PostConversationPathJob(final ConversationPath path)
    {
        super(newParams(1));
        this.path = path;
    }

    private static Params newParams(final int priority)
    {
        final Params params = new Params(priority);
        params.requireNetwork();
        params.persist();
        return params;
    }

    @Override
    public void onRun() {
        Completable completable;
        // A missing token becomes an AuthenticatorException error, so it reaches the same error
        // handler and retry path as a failed upload.
        if (UserUtils.getLarkToken() == null) {
            completable = new CompletableError(new AuthenticatorException("Access token is missing."));
        } else if (path.getSegmentId() != 0) {
            Regions region = UserUtils.awsRegion;
            // Only this branch contacts the server. It requires a nonzero segment id.
            completable = ServerInterface.getServerInterface().savePath(new SavePathRequest(path));
        } else {
            // Nothing to save without a segment.
            completable = CompletableEmpty.INSTANCE;
        }
        // Errors first go to PostConversationPathErrorHandler, and then blockingAwait rethrows
        // them so BaseJob can schedule a rerun. The empty case completes at once.
        completable
        .doOnError(new PostConversationPathErrorHandler(this))
        .blockingAwait();

    }
}
