package app.jobs.callbacks;

import com.fenmero.meadowlark2.job.PostFcmTokenJob;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Consumer;

/**
 * The value must be a Throwable. The job's application context is passed along unchanged.
 */
public final class PostFcmTokenErrorHandler implements Consumer {
    public final PostFcmTokenJob job;

    public PostFcmTokenErrorHandler(PostFcmTokenJob postFcmTokenJob) {
        job = postFcmTokenJob;
    }

    @Override
    public final void accept(Object throwable) {
        ServerInterface.handleHttpError((Throwable) throwable, job.getApplicationContext());
    }
}
